// Stand-in for the maker's anka thrift codec (not rebuilt): keeps the router it is given.
package com.yy.anka.io.core.codec;

public class ThriftCodec extends Codec {
}
