// Stand-in for the obfuscated Kotlin runtime name j.Metadata = kotlin.Metadata (d1 = data1, d2 = data2, mv = metadataVersion).
package j;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Metadata {
    String[] d1() default {};

    String[] d2() default {};

    int[] mv() default {};
}
