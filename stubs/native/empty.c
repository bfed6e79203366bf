/* Stand-in for the game engine's native libraries (libhive, libassimp, libc++_shared): the game Activity
   loads them in its static block; the build compiles this empty file into each of them. */
void stub_native_library(void) {}
