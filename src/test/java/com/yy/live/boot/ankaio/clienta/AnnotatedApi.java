/*
 * Empty client interface whose @Client annotation sets destination, direct address and idle limit.
 */
package com.yy.live.boot.ankaio.clienta;

import com.yy.live.boot.ankaio.client.annotation.Client;

@Client(dst = "annotated", directAddress = "127.0.0.1:9001", maxIdle = 5)
public interface AnnotatedApi {
}
