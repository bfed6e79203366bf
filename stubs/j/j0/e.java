// Stand-in for the obfuscated Kotlin runtime name j.j0.e = kotlin.reflect.KDeclarationContainer.
package j.j0;

public interface e {
}
