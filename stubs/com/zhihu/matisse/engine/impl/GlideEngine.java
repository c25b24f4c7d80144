// A plain stand-in for Matisse's GlideEngine (not served): the replacement picker is the system's, which draws its own thumbnails.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
