package com.talridor.resistockholm.domain.model

import java.security.MessageDigest

/** The MD5 digest of [value] in lower-case hex: a short stable id for an endpoint. */
internal fun hexHash(value: String): String =
    MessageDigest.getInstance("MD5").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
