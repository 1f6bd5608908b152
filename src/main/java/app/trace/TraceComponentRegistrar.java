package app.trace;

import com.google.firebase.components.ComponentRegistrar;

import g8.e_2;
import g8.j_2;
import app.trace.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies each component, setting a new factory on it when it has a trace name, so its creation
 * runs inside a named trace section.
 */
public class TraceComponentRegistrar implements j_2 {
    /**
     * Wraps component creation in a trace section.
     */
    private static Object runTraced(String traceName, g8.c_2 component, e_2 args) {
        // The section is closed in finally, so it ends even when the factory throws.
        try {
            c_2.b(traceName);
            return component.h().a(args);
        } finally {
            c_2.a();
        }

    }

    @Override
    public List<g8.c_2<?>> a(ComponentRegistrar componentRegistrar) {
        List<g8.c_2<?>> result = new ArrayList<>();
        for (g8.c_2<?> component : componentRegistrar.getComponents()) {
            String traceName = component.i();
            if (traceName != null) {
                // The lambda needs an effectively final reference to the unwrapped component,
                // because the loop variable is reassigned below.
                final g8.c_2<?> comp = component;
                component =
                        component.t(
                                (container) -> runTraced(traceName, comp, container));
            }
            result.add(component);
        }
        return result;
    }
}
