/* Empty stand-in for the outside native library libopencv_core.so: the Java-side stand-ins need no native code. */
typedef int stub_unit;
