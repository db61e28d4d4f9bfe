/*
 * Each statement reads the single name row of one table, so the result names whichever table the
 * shard plugin rewrote it to. The first three statements differ only in how uid is passed.
 */
package com.yy.live.boot.mybatis.shard;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface ShardMapper {
    @Select("SELECT name FROM test")
    String byBean(User user);

    @Select("SELECT name FROM test")
    String byExample(UserExample example);

    @Select("SELECT name FROM test")
    String byParamMap(@Param("example") UserExample example);

    @Select("SELECT name FROM hcode")
    String byCode(User user);

    @Select("SELECT name FROM dlog")
    String byDate(User user);

    @Select("SELECT name FROM ctab")
    String byClass();

    /**
     * Same SQL as byClass; only the method name, ending in Base, differs.
     */
    @Select("SELECT name FROM ctab")
    String byClassBase();

    @Select("SELECT name FROM ktab")
    String byTableAndClass();
}
