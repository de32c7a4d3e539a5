// Stand-in for the Wiscom identity server client: the client file's token=user lines are its signed-in sessions.
package com.wiscom.is

import java.io.FileInputStream
import java.util.Properties

object IdentityFactory {
  def createFactory(path: String): IdentityFactory = new IdentityFactory(path)
}

class IdentityFactory(path: String) {
  def getIdentityManager(): IdentityManager = new IdentityManager(path)
}

class IdentityManager(path: String) {
  private val sessions = new Properties
  locally {
    val in = new FileInputStream(path)
    try sessions.load(in) finally in.close()
  }

  def getCurrentUser(token: String): String = sessions.getProperty(token)
}
