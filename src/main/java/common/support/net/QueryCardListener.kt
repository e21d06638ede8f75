/*
 * Reports the result of a card query: a nullable list of cards, or failure.
 */
package common.support.net

import common.support.model.CardData

interface QueryCardListener {
    fun queryCardSuccess(data: List<CardData?>?)
    fun queryCardFail()
}
