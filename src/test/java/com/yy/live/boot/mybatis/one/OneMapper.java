/*
 * Mapper for group one: it reads the name row, inserts a name, and counts the rows that hold a
 * given name.
 */
package com.yy.live.boot.mybatis.one;

/** Statements in mybatis/one-mapper.xml, loaded only through config-location. */
public interface OneMapper {
    String name();

    void add(String name);

    int count(String name);
}
