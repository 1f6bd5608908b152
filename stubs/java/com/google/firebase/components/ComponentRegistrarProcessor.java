// Stand-in for the unserved Firebase components runtime: rewrites a registrar's components before use.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {
    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
