// MMS report service. MmsReport is declared here for the other structs; its generated class is
// deleted by the build in favour of the hand-kept src/main/java/.../MmsReport.java (same ids and types).
namespace java com.yy.live.boot.mms.thrift

// ids must stay contiguous from 1: ReportService's signature walks them in id order
struct MmsReportAttc {
    1: string attcType,
    2: string attcUrl,
    3: string attcText,
    4: binary attcFile
}

struct MmsReport {
    1: string serial,
    2: i64 uid,
    3: string reportTime,
    4: string reportComment,
    5: list<MmsReportAttc> attachments,
    6: i64 uploadUid,
    7: string severity,
    8: i64 sid,
    9: i64 ssid,
    10: i64 owid,
    11: i64 pcu,
    12: string extPar
}

struct MmsSign {
    1: string appKey,
    2: list<string> signParNames,
    3: string sign
}

struct MmsReportReq {
    1: string appid,
    2: string chid,
    3: list<MmsReport> reports,
    4: MmsSign mmsSign
}

struct MmsReportRsp {
    1: i32 code,
    2: string msg
}

service MmsReportServ {
    MmsReportRsp pushReports(1: MmsReportReq req)
}
