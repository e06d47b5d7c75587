/*
 * Carries the same overrides as zzhf: doubles and floats are stored as long and int bit patterns
 * through the inherited zzn, zzm, zzj and zzi, and booleans go to zzhi helpers chosen by zzhi.zza.
 */
package com.google.android.gms.internal.auth;

import sun.misc.Unsafe;

final class zzhg extends zzhh {
    zzhg(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final double zza(Object obj, long j) {
        return Double.longBitsToDouble(zzj(obj, j));
    }

    @Override
    public final float zzb(Object obj, long j) {
        return Float.intBitsToFloat(zzi(obj, j));
    }

    @Override
    public final void zzc(Object obj, long j, boolean z) {
        // zzf tests the same flag, so a boolean written on one branch is read back through the
        // matching helper.
        if (zzhi.zza) {
            zzhi.access$3300(obj, j, z);
        } else {
            zzhi.access$3800(obj, j, z);
        }
    }

    @Override
    public final void zzd(Object obj, long j, double d) {
        zzn(obj, j, Double.doubleToLongBits(d));
    }

    @Override
    public final void zze(Object obj, long j, float f) {
        zzm(obj, j, Float.floatToIntBits(f));
    }

    @Override
    public final boolean zzf(Object obj, long j) {
        if (zzhi.zza) {
            return zzhi.zzq(obj, j);
        }
        return zzhi.zzr(obj, j);
    }
}
