/*
 * Binds the username pre-authentication filter under a named key, plus the SSO username source
 * with devMode taken from devEnabled.
 */
package net.melvinix.ecupl.platform.cas

import org.beangle.cdi.bind.BindModule
import org.beangle.security.web.authc.UsernamePreauthFilter

class SsoModule extends BindModule {

  override def binding(): Unit = {
    bind("security.Filter.Preauth", classOf[UsernamePreauthFilter])

    bind(classOf[SsoUsernameSource]).property("devMode", devEnabled)
  }
}
