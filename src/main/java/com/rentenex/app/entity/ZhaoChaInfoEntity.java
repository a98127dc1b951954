package com.rentenex.app.entity;

/**
 * 意见的回复（应答 revList 中的一项）：与公告评论同为 Review/getlist 的一项，回复人昵称、头像、内容与秒级时间戳。
 */
public class ZhaoChaInfoEntity extends ReviewListEntity {
}
