/* Empty stand-in for the outside native library libopencv_imgproc.so: the Java-side stand-ins need no native code. */
typedef int stub_unit;
