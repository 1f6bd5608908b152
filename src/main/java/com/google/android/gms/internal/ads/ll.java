package com.google.android.gms.internal.ads;

public final class ll extends iv3
        implements rw3 {
    static final ll zzb;
    int zzd;
    int zze;
    pl_2 zzf;
    rl zzg;

    static {
        zzb = new ll();
        iv3.C(ll.class, zzb);
    }

    private ll() {}

    public static kl L() {
        return (kl) zzb.j();
    }

    static void access$6200(ll settings, pl_2 value) {
        value.getClass();
        settings.zzf = value;
        // Bit 2 marks zzf as set; access$6700 uses bit 4 and access$6900 uses bit 1.
        settings.zzd |= 2;
    }

    static void access$6700(ll settings, rl value) {
        value.getClass();
        settings.zzg = value;
        settings.zzd |= 4;
    }

    // The value argument is ignored; the field is always set to 1.
    static void access$6900(ll settings, int value) {
        settings.zze = 1;
        settings.zzd = 1 | settings.zzd;
    }

    @Override
    protected final Object I(int methodToInvoke, Object arg1, Object arg2) {
        // Codes are offset by one, so code 1 yields the byte 1, and code 2 falls through to null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return iv3.z(zzb, "", new Object[]{"", "", nl_2.a, "", ""});
            case 3:
                return new ll();
            case 4:
                return new kl(null);
            case 5:
                return zzb;
            default:
                return null;
        }
    }
}
