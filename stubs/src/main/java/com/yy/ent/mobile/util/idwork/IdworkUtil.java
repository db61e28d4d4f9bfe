// Stand-in for the maker's id generator utility (plain: holds nothing, does nothing).
package com.yy.ent.mobile.util.idwork;

public class IdworkUtil {
}
