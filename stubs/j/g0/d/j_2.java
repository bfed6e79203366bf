// Stand-in for the obfuscated Kotlin runtime name j.g0.d.j_2 = kotlin.jvm.internal.Intrinsics: a(Object, String) =
// checkExpressionValueIsNotNull, a(Object, Object) = areEqual, b = checkParameterIsNotNull,
// d = throwUninitializedPropertyAccessException, a() = throwUndefinedForReified, a(int, String) = reifiedOperationMarker.
package j.g0.d;

import kotlin.jvm.internal.Intrinsics;

public final class j_2 {
    private j_2() {
    }

    public static void a(Object value, String expression) {
        Intrinsics.checkExpressionValueIsNotNull(value, expression);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value, String paramName) {
        Intrinsics.checkParameterIsNotNull(value, paramName);
    }

    public static void d(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void a() {
        Intrinsics.throwUndefinedForReified();
    }

    public static void a(int id, String typeParameterIdentifier) {
        Intrinsics.reifiedOperationMarker(id, typeParameterIdentifier);
    }
}
