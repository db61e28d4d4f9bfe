// Stand-in for the maker's hiido coservice interface, as NewUserServer and PingValidator call it.
namespace java com.yy.ent.mobile.protocol.thrift.hiido

struct CoReadRequest {
    1: string v,
    2: string serviceTypeKey,
    3: map<string, string> params,
    4: string appId,
    5: string appKey
}

struct CoReadResponse {
    1: i32 ret,
    2: string errcode,
    3: string data
}

service CoserviceService {
    i32 ping(1: i32 seq),
    CoReadResponse read(1: CoReadRequest req)
}
