package app.trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import p8.a_2;
import p8.e;

/**
 * Replaces every named component of a {@link ComponentRegistrar} with a copy whose factory is
 * traced under the component's name.
 */
public final class ComponentTracingRegistrar implements e {

  /**
   * Keeps the registrar's order. Unnamed components pass through unchanged; named ones are copied
   * with every other field kept and a traced factory.
   */
  @Override
  public final List<a_2<?>> a(ComponentRegistrar container) {
    List<a_2<?>> components = new ArrayList<>();
    for (a_2<?> component : container.getComponents()) {
      String traceName = component.a;
      if (traceName != null) {
        // The wrapper calls the original component's factory, not the copy's, so tracing never
        // recurses.
        a_2<?> tracedComponent =
            new a_2<>(
                traceName,
                component.b,
                component.c,
                component.d,
                component.e,
                new TracedComponentFactory(traceName, component),
                component.g);
        component = tracedComponent;
      }

      components.add(component);
    }
    return components;
  }
}
