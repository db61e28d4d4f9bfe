// Stand-in for the maker's anka YYP codec (not rebuilt): keeps the router it is given.
package com.yy.anka.io.core.codec;

public class YYPCodec extends Codec {
}
