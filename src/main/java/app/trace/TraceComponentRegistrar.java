/*
 * Rebuilds the component list of a Firebase registrar so that each named component builds its
 * instance inside an androidx trace section labelled with that name. Components without a name are
 * passed through unchanged, and the list keeps the registrar's order.
 */
package app.trace;

import com.google.firebase.components.ComponentRegistrar;

import androidx.tracing.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TraceComponentRegistrar implements ComponentRegistrarProcessor {
    /**
     * Wraps component creation in a trace section.
     */
    private static Object runTraced(String traceName, Component component, ComponentContainer args) {
        try {
            Trace.beginSection(traceName);
            // The section stays open for the whole factory call, so the trace covers the time
            // spent creating this instance.
            return component.getFactory().create(args);
        } finally {
            Trace.endSection();
        }

    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> result = new ArrayList<>();
        for (Component<?> component : componentRegistrar.getComponents()) {
            String traceName = component.getName();
            if (traceName != null) {
                // The loop variable is reassigned on the next line, so the lambda captures this
                // final copy, which still holds the original factory.
                final Component<?> comp = component;
                component =
                        component.withFactory(
                                (container) -> runTraced(traceName, comp, container));
            }
            result.add(component);
        }
        return result;
    }
}
