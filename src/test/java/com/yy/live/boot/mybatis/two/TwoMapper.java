/*
 * Reads one name row from grp in whichever database the bound data source reaches.
 */
package com.yy.live.boot.mybatis.two;

import org.apache.ibatis.annotations.Select;

public interface TwoMapper {
    @Select("SELECT name FROM grp LIMIT 1")
    String name();
}
