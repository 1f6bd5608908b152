/*
 * Handles a reload request under c10's lock, starting a reload only when c10.a reports 0, then
 * passing "/requestReload" and a listener from zzca to wz.Z.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.util.zzca;

import java.util.Map;

final class o00 implements uw {
    final wz a;
    final zzca b;
    final c10 c;

    o00(c10 engine, je_2 pe, wz webView, zzca listenerSupplier) {
        this.c = engine;
        this.a = webView;
        this.b = listenerSupplier;
    }

    @Override
    public final void a(Object o, Map map) {
        d10 source = (d10) o;
        synchronized (c10.f(this.c)) {
            ge0.zzi("JS Engine is requesting an update");
            if (c10.a(this.c) == 0) {
                ge0.zzi("Starting reload.");
                c10.h(this.c, 2);
                this.c.d(null);
            }
            // Runs on every request, whether or not a reload was started.
            this.a.Z("/requestReload", (uw) this.b.zza());
        }
    }
}
