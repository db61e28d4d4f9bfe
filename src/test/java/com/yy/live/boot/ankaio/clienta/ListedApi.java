package com.yy.live.boot.ankaio.clienta;

/** No annotation: found only through a yylive.ankaio.client.list entry. */
public interface ListedApi {
}
