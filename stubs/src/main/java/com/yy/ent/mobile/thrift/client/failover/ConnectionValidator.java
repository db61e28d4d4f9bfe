// Stand-in for the maker's connection check of a thrift client: tells whether a pooled connection still works.
package com.yy.ent.mobile.thrift.client.failover;

import org.apache.thrift.transport.TTransport;

public interface ConnectionValidator {

    boolean isValid(TTransport transport);
}
