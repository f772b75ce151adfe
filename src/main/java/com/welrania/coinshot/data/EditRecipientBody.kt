/*
 * Holds one recipient's editable details: name parts, street address, identity document, email and
 * phone, deposit method and bank account, along with seq keys, timestamps and display-name fields.
 */
package com.welrania.coinshot.data

import java.io.Serializable

/**
 * Every property is a mutable var with a default (0 for numbers, blank for text), so an instance
 * can be created empty and filled in one field at a time, and java.io.Serializable lets the whole
 * object go through Java serialization.
 */
data class EditRecipientBody (
	var seq:Int = 0,
	var user_seq:Int = 0,
	var remittance_method_seq: Int = 0,

	var first_name: String = "",  // 	이름
	var middle_name: String = "", //		중간이름
	var last_name: String = "", // 성

	var street: String = "", //	주소
	var city: String = "", //	도시
	var state: String = "", //		주
	var country: String = "", //		국가

	var id_type: String = "", //		식별서류 유형
	var id_number: String = "",  //		식별서류 번호

	var email: String = "",  //		이메일주소
	var phone: String = "",   // 전화번호

	var transfer_type: String = "", //		입금방법
	var bank_id: String = "",
	var bank_name: String = "", //	은행명
	var branch_id: String = "",
	var branch_name: String = "",
	var account_number: String = "", //	계좌번호

	var created_at: String = "",
	var updated_at: String = "",
	var name: String = "",
	var name_last_first: String = "",
	var transaction_seq: Int = 0,
	var type: String = "",

): Serializable
