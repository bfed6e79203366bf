// Stand-in for the obfuscated Kotlin runtime name j.o = kotlin.NoWhenBranchMatchedException.
package j;

public class o extends kotlin.NoWhenBranchMatchedException {
}
