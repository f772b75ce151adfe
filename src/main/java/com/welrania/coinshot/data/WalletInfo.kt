package com.welrania.coinshot.data

/**
 * seq, balance, min, max, auto_withdraw, agreement and verify are non-null; every other field is
 * nullable, so callers must handle a missing value.
 */
data class WalletInfo(
    val seq: Long, // 월렛시퀀스
    val uid: String?,
    val phone: String?, // 전화번호
    val balance: Long, // 잔액
    val usable_amount: Long?, // 사용가능금액
    val payback: Long?,
    val created_at: String?, // 생성일
    val updated_at: String?, // 업데이트일
    val auto_withdraw: Boolean, // 자동출금 여부
    val auto_withdraw_account_num: String?, // 자동출금 계좌번호
    val auto_withdraw_bank: String?, // 자동출금 은행
    val agreement: Boolean, // 동의여부
    val wallet_account_num: String?, // 지갑계좌
    val virtual_account: String?, // 가상계좌
    val min: Long, // 최소 금액
    val max: Long, // 최대 금액
    val va_number: String?, // 가상계좌번호
    val va_amount: Long?, // 가상계좌 금액
    val va_holder_name: String?,
    val va_bank_name: String?,
    val bank_name: String?,
    val expire_dt: String?, // 만료일
    val wait_balance: Long?, // 대기잔액
    val verify: Boolean, // 인증 여부
)
