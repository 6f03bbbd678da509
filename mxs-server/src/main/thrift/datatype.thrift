namespace java com.ralvalor.thrift.datatype

struct ResListStr {
    1: i32 res,
    2: list<string> value,
    3: string ext
}

struct ResMapStrStr {
    1: i32 res,
    2: map<string, string> value,
    3: string ext
}

struct ResLongListStr {
    1: i32 res,
    2: i64 total,
    3: list<string> value,
    4: string ext
}
