/* Empty stand-in for the outside native library libiconv.so: the Java-side stand-ins need no native code. */
typedef int stub_unit;
