// Stand-in for the obfuscated Kotlin runtime name j.g0.d.z = kotlin.jvm.internal.Reflection (a = getOrCreateKotlinClass).
package j.g0.d;

import j.j0.e;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class z {
    private z() {
    }

    public static e a(Class<?> jClass) {
        final KClass<?> kClass = Reflection.getOrCreateKotlinClass(jClass);
        return new e() {
            @Override
            public String toString() {
                return kClass.toString();
            }
        };
    }
}
