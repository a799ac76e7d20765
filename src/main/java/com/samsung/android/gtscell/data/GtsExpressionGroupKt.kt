/*
 * Builds a group from a name and expressions, using the default version.
 */
@file:JvmName("GtsExpressionGroupKt")

package com.samsung.android.gtscell.data

fun of(name: String, expressions: List<GtsExpressionRaw>): GtsExpressionGroup = GtsExpressionGroup(name, expressions)
