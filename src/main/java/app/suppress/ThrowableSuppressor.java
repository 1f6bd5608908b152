/*
 * Adds one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, and also hands out a default random source. The reflected methods are looked up
 * once, when the nested holder class first loads, and stay null if the runtime has no match; in
 * that case addSuppressed does nothing. Any failure, including null arguments or reflection
 * errors, is rethrown as is without being declared.
 */
package app.suppress;

import kotlin.collections.ArraysKt;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

import random.DefaultRandomSource;
import random.RandomSource;

public class ThrowableSuppressor {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressedReflector.addSuppressedMethod;
            if (method != null) {
                // If exception is the same object as cause, Throwable rejects self-suppression,
                // and the error arrives here wrapped in InvocationTargetException and is rethrown.
                method.invoke(cause, exception);
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, so the throw statement is never reached; it only tells
            // the compiler that the method ends here.
            throw sneakyThrow(t);
        }
    }

    public RandomSource createRandom() {
        return new DefaultRandomSource();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable keeps its type as it
        // propagates and is never wrapped.
        throw (T) thrown;
    }

    // Throwable's suppression methods, looked up by reflection; null where not found.
    private static final class SuppressedReflector {
        public static final SuppressedReflector instance = new SuppressedReflector();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;
        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method addSuppressed = null;
            for (Method it : throwableMethods) {
                boolean matches;
                if (Intrinsics.areEqual(it.getName(), "addSuppressed")) {
                    Class[] params = it.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(params, "it.parameterTypes");
                    // Only an overload with exactly one Throwable parameter matches, because
                    // singleOrNull returns null for zero or several parameters.
                    matches = Intrinsics.areEqual(ArraysKt.singleOrNull(params), Throwable.class);
                } else {
                    matches = false;
                }
                if (matches) {
                    addSuppressed = it;
                    break;
                }
            }
            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            for (Method it : throwableMethods) {
                // Matched by name alone, and the first method found wins.
                if (Intrinsics.areEqual(it.getName(), "getSuppressed")) {
                    getSuppressed = it;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }
}
