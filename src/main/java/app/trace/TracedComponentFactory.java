package app.trace;

import android.os.Trace;

import p8.a_2;
import p8.d_2;
import p8.r_2;

/** Runs the factory of a component inside a trace section named after that component. */
public final class TracedComponentFactory implements d_2 {
  public final a_2 factory;
  public final String traceName;

  public TracedComponentFactory(String traceName, a_2 factory) {
    this.traceName = traceName;
    this.factory = factory;
  }

  /**
   * The finally block ends the section even when the factory throws, so begin and end stay paired
   * on this thread.
   */
  @Override
  public final Object c(r_2 container) {
    String traceName = this.traceName;
    a_2 factory = this.factory;
    try {
      Trace.beginSection(traceName);
      return factory.f.c(container);
    } finally {
      Trace.endSection();
    }
  }
}
