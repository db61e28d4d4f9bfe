/*
 * Empty interface with no @Client annotation, beside AnnotatedApi in the same package.
 */
package com.yy.live.boot.ankaio.clienta;

public interface ListedApi {
}
