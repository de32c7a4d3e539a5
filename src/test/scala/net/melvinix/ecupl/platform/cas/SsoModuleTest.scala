/*
 * Checks how single sign-on cookies resolve to a user name. Each call builds a fresh Spring
 * context and takes the SsoUsernameSource from the preauth filter. It then reads credentials from
 * a mock request's cookies and resolves them to a user.
 */
package net.melvinix.ecupl.platform.cas

import javax.servlet.http.Cookie
import org.beangle.security.web.WebSecurityManager
import org.beangle.security.web.authc.UsernamePreauthFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.springframework.context.support.GenericXmlApplicationContext
import org.springframework.mock.web.MockHttpServletRequest

class SsoModuleTest {

  def user(cookies: Cookie*): Option[String] = {
    val context = new GenericXmlApplicationContext
    context.load("spring-context.xml")
    // Registered before refresh() so the bean exists when the context's beans are created.
    context.getBeanFactory.registerSingleton("securityManager", new WebSecurityManager(null, null, null, null))
    context.refresh()
    val source = context.getBean(classOf[UsernamePreauthFilter]).usernameSource.asInstanceOf[SsoUsernameSource]
    val request = new MockHttpServletRequest
    request.setCookies(cookies: _*)
    // When no credentials are found, resolveUser is never called and the result is None.
    source.getCredentials(request).flatMap(source.resolveUser(request, _))
  }

  def sso(token: String) = new Cookie("iPlanetDirectoryPro", token)

  @Test def signIn(): Unit = {
    assertEquals(Some("alice"), user(sso("t%31"), sso("t2")))
    assertEquals(None, user(sso("blank")))
    assertEquals(None, user(new Cookie("a", "t2")))
    // The profile is set only around this call and cleared in finally, so later contexts don't
    // pick it up.
    System.setProperty("beangle.cdi.profiles", "dev")
    try assertEquals(None, user(sso("t2")))
    finally System.clearProperty("beangle.cdi.profiles")
  }
}
