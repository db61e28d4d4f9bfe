// Stand-in for the maker's failover strategy of a thrift client: plain, RandomThriftClient keeps it
// (it moves on to the next server, then the backup servers, when one does not answer).
package com.yy.ent.mobile.thrift.client.failover;

public class FailoverCheckingStrategy {
}
