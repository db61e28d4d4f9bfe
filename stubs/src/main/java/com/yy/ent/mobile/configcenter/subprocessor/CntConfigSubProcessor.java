// Stand-in for the maker's config center sub-processor (plain: holds nothing, does nothing).
package com.yy.ent.mobile.configcenter.subprocessor;

public class CntConfigSubProcessor {
}
