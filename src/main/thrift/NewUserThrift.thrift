namespace java com.yy.live.boot.newuser.thrift

service NewUserThrift {
    bool isNewUser(1: string hdid)
}
