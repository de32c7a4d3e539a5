/*
 * Resolves the signed-in user from an SSO cookie. getCredentials decodes the first
 * iPlanetDirectoryPro cookie as GB2312, and resolveUser hands that value to the identity manager
 * that init builds. If devMode is set or the client file isn't found, im stays null and every
 * lookup yields None.
 */
package net.melvinix.ecupl.platform.cas

import java.net.URLDecoder

import com.wiscom.is.IdentityFactory

import javax.servlet.http.HttpServletRequest
import org.beangle.commons.bean.Initializing
import org.beangle.commons.lang.ClassLoaders
import org.beangle.security.web.authc.UsernameSource

class SsoUsernameSource extends UsernameSource with Initializing {

  var clientFile = "wiscom-client.properties"

  var devMode = false

  var im: com.wiscom.is.IdentityManager = _

  override def init(): Unit = {
    // in dev mode no identity manager is created, so no user is resolved
    if (!devMode) {
      // The client file is looked up on the classpath; if it is absent, init does nothing.
      ClassLoaders.getResource(clientFile) foreach { url =>
        val factory = IdentityFactory.createFactory(url.getPath)
        im = factory.getIdentityManager()
      }
    }
  }

  def resolveUser(request: HttpServletRequest, credentials: Any): Option[String] = {
    var curUser: String = null
    if (null != credentials && null != im) {
      curUser = im.getCurrentUser(credentials.toString)
    }
    // An empty name from the manager counts as no user.
    if (null != curUser && curUser.length > 0) {
      Some(curUser)
    } else {
      None
    }
  }

  def getCredentials(request: HttpServletRequest): Option[Any] = {
    val cookies = request.getCookies()
    if (null == cookies) return None

    var decodedCookieValue: String = null
    var i = 0
    // The loop stops at the first matching cookie.
    while (i < cookies.length && null == decodedCookieValue) {
      val c = cookies(i)
      if (c.getName == "iPlanetDirectoryPro") {
        decodedCookieValue = URLDecoder.decode(c.getValue, "GB2312")
      }
      i += 1
    }
    Option(decodedCookieValue)
  }
}
