/*
 * Stand-in for the NDK's C++ runtime (libgnustl_shared.so), which DalrodexStartup loads before
 * dalrodex_pubkit. The kit's native code here is C and needs none of it: the library is empty.
 */
