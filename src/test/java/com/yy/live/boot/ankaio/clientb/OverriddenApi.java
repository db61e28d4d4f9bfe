/*
 * Empty interface whose @Client annotation gives destination "annotation" and a direct address but
 * no maxIdle.
 */
package com.yy.live.boot.ankaio.clientb;

import com.yy.live.boot.ankaio.client.annotation.Client;

@Client(dst = "annotation", directAddress = "127.0.0.1:9002")
public interface OverriddenApi {
}
