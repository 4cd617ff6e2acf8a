package base

import android.app.Application

/** The application's base class (it stood for the generated dependency-injection base). */
abstract class BaseApplication : Application()
