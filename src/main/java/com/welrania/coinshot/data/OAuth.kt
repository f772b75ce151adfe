/*
 * Request body for an OAuth token call, with every field a mutable string that defaults to empty.
 * Each secondary constructor fills the fields of one grant flow and leaves the rest empty: refresh
 * token; open token with scope; id_number with password; or username with password. Only the
 * six-argument constructor takes client_secret from its caller, and the other three set a fixed
 * literal.
 */
package com.welrania.coinshot.data

data class OAuth(
        var client_id: String = "",
        var client_secret: String = "",
        var grant_type: String = "",
        var scope: String = "",
        var username: String = "",
        var password: String = "",
        var id_number: String = "",
        var refresh_token: String = "",
        var open_token: String = ""
){
        /**
         * Positional calls with three to six strings resolve to these secondary constructors,
         * because they need no default arguments. Here scope, username, password, id_number and
         * open_token stay empty.
         */
        constructor(client_id: String, grant_type: String, refresh_token: String) :
                this(client_id = client_id,
                        client_secret = "YOUR_CLIENT_SECRET",
                        grant_type = grant_type,
                        refresh_token = refresh_token)
        constructor(client_id: String, grant_type: String, scope: String, open_token: String) :
                this(client_id = client_id,
                        client_secret = "YOUR_CLIENT_SECRET",
                        grant_type = grant_type,
                        scope = scope,
                        open_token = open_token)

        /**
         * This flow identifies the user by id_number, so username stays empty.
         */
        constructor(client_id: String, grant_type: String, scope: String,
                    id_number: String, password: String) : this(client_id = client_id,
                                                                client_secret = "YOUR_CLIENT_SECRET",
                                                                grant_type = grant_type,
                                                                scope = scope,
                                                                id_number = id_number,
                                                                password = password)

        /**
         * id_number is passed as empty explicitly, which matches its default.
         */
        constructor(client_id: String, client_secret: String, grant_type: String,
                    scope: String, username: String, password: String) : this(client_id = client_id,
                                                                              client_secret = client_secret,
                                                                              grant_type = grant_type,
                                                                              scope = scope,
                                                                              username = username,
                                                                              password = password, id_number = "")
}
