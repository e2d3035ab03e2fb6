/*
 * Defines a fixed roster of bot players, each tied to a lobby room number and a difficulty string,
 * and writes or deletes their records in Firebase Realtime Database. Each bot gets one key built
 * from its difficulty, room and cleaned nickname. That same key is used under the users, rating
 * and lobby references, so the three places match. Creation writes a fresh User to all three
 * places and removal deletes all three. Recovery copies an existing user record back into its
 * lobby room.
 */
package com.mellaria.tictactoe.ai.model

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.GenericTypeIndicator
import com.mellaria.tictactoe.ai.DifficultyType
import com.mellaria.tictactoe.model.Rating
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.utils.Constants

/**
 * One bot definition. roomNumber picks the child node under the lobby reference where the bot is
 * listed, and difficultyType is put into the bot's key as a string.
 */
class BotRoom(val nickname: String, val difficultyType: String, val roomNumber: Int) {

    companion object {

        /**
         * First segment of every key that defineId builds.
         */
        const val BOT = "bot"

        /**
         * Every entry here uses the easy difficulty, and rooms 1 to 4 are filled.
         */
        val botArray = arrayOf(
            BotRoom("brat", DifficultyType.EASY.type, 1),
            BotRoom("noob", DifficultyType.EASY.type, 1),
            BotRoom("GSC", DifficultyType.EASY.type, 1),
            BotRoom("BuTaMuH", DifficultyType.EASY.type, 1),
            BotRoom("Ty3uK", DifficultyType.EASY.type, 1),
            BotRoom("Desperado", DifficultyType.EASY.type, 1),
            BotRoom("Krasavchik", DifficultyType.EASY.type, 1),
            BotRoom("Aspirinka", DifficultyType.EASY.type, 1),
            BotRoom("MaJIuHa", DifficultyType.EASY.type, 1),
            BotRoom("Argo", DifficultyType.EASY.type, 1),
            BotRoom("Bublik", DifficultyType.EASY.type, 1),
            BotRoom("Turbo", DifficultyType.EASY.type, 1),
            BotRoom("Pantera", DifficultyType.EASY.type, 1),

            BotRoom("Volonter", DifficultyType.EASY.type, 1),
            BotRoom("DoMiNatoR", DifficultyType.EASY.type, 1),
            BotRoom("AHAHAC", DifficultyType.EASY.type, 1),
            BotRoom("KaToK", DifficultyType.EASY.type, 1),
            BotRoom("Junior", DifficultyType.EASY.type, 1),
            BotRoom("Scotland_Yard", DifficultyType.EASY.type, 1),
            BotRoom("Mr.Zaharovski", DifficultyType.EASY.type, 1),


            BotRoom("papa", DifficultyType.EASY.type, 2),
            BotRoom("Apxumekmop", DifficultyType.EASY.type, 2),
            BotRoom("лунтик", DifficultyType.EASY.type, 2),
            BotRoom("MOPKOBKA", DifficultyType.EASY.type, 2),
            BotRoom("mister_maloy", DifficultyType.EASY.type, 2),
            BotRoom("Amadeus", DifficultyType.EASY.type, 2),
            BotRoom("TOJICTbIU_CTBOJI", DifficultyType.EASY.type, 2),
            BotRoom("Егорка 5 лет", DifficultyType.EASY.type, 2),
            BotRoom("CAHTEXHUK", DifficultyType.EASY.type, 2),
            BotRoom("НекийСтасик", DifficultyType.EASY.type, 2),
            BotRoom("\u041a\u0420\u0415\u041d\u041e\u041b\u0418\u041a", DifficultyType.EASY.type, 2),
            BotRoom("и3бранный", DifficultyType.EASY.type, 2),
            BotRoom("Ky6aHb", DifficultyType.EASY.type, 2),
            BotRoom("ACTION", DifficultyType.EASY.type, 2),
            BotRoom("ApeLsiN", DifficultyType.EASY.type, 2),
            BotRoom("GambiT", DifficultyType.EASY.type, 2),
            BotRoom("TaPaHTyJI", DifficultyType.EASY.type, 2),
            BotRoom("^DiLFiN^", DifficultyType.EASY.type, 2),
            BotRoom("ASTALAVISTA_BABY", DifficultyType.EASY.type, 2),
            BotRoom("vadik123", DifficultyType.EASY.type, 2),


            BotRoom("OCHOBATEJIb", DifficultyType.EASY.type, 3),
            BotRoom("semochka", DifficultyType.EASY.type, 3),
            BotRoom("KARBON", DifficultyType.EASY.type, 3),
            BotRoom("^FantaZy^", DifficultyType.EASY.type, 3),
            BotRoom("Hip_Hoper", DifficultyType.EASY.type, 3),
            BotRoom("Pavel_Rus", DifficultyType.EASY.type, 3),
            BotRoom("Puri", DifficultyType.EASY.type, 3),
            BotRoom("ATAMAN", DifficultyType.EASY.type, 3),
            BotRoom("TUZ", DifficultyType.EASY.type, 3),
            BotRoom("dmrc", DifficultyType.EASY.type, 3),
            BotRoom("Nestor_Machno", DifficultyType.EASY.type, 3),
            BotRoom("CTAKAH", DifficultyType.EASY.type, 3),
            BotRoom("Petrovich", DifficultyType.EASY.type, 3),
            BotRoom("MATPOC", DifficultyType.EASY.type, 3),
            BotRoom("DOBRUI", DifficultyType.EASY.type, 3),
            BotRoom("Napoleon", DifficultyType.EASY.type, 3),
            BotRoom("6yM_6yM", DifficultyType.EASY.type, 3),
            BotRoom("GaStRiT", DifficultyType.EASY.type, 3),
            BotRoom("ALLERGEN", DifficultyType.EASY.type, 3),
            BotRoom("JAY SI", DifficultyType.EASY.type, 3),
            BotRoom("Agent Smith", DifficultyType.EASY.type, 3),
            BotRoom("Buddy", DifficultyType.EASY.type, 3),

            BotRoom("npyToHocuK", DifficultyType.EASY.type, 4),
            BotRoom("BaRRaDaCH_xD", DifficultyType.EASY.type, 4),
            BotRoom("Br_MACKA_PCT", DifficultyType.EASY.type, 4),
            BotRoom("Scorpion", DifficultyType.EASY.type, 4),
            BotRoom("brodiaga", DifficultyType.EASY.type, 4),
            BotRoom("lion_heart", DifficultyType.EASY.type, 4),
            BotRoom("WinChesteR", DifficultyType.EASY.type, 4),
            BotRoom("DpoBoCeK", DifficultyType.EASY.type, 4),
            BotRoom("Mr_Freeman", DifficultyType.EASY.type, 4),
            BotRoom("LiptonVpaketike", DifficultyType.EASY.type, 4),
            BotRoom("CHaPaeV", DifficultyType.EASY.type, 4),
            BotRoom("IronMan", DifficultyType.EASY.type, 4),
            BotRoom("Hooligan", DifficultyType.EASY.type, 4),
            BotRoom("KuzMich", DifficultyType.EASY.type, 4),
            BotRoom("COKOJI", DifficultyType.EASY.type, 4),
            BotRoom("^Lew1s^", DifficultyType.EASY.type, 4),
            BotRoom("LUBOMYR", DifficultyType.EASY.type, 4),
            BotRoom("BUCI-DO", DifficultyType.EASY.type, 4),
            BotRoom("SINT", DifficultyType.EASY.type, 4)
        )

        // Replaces characters that are not allowed in database keys with "_"
        private fun defineId(botRoom: BotRoom): String {
            // For a bot named "Agent Smith" in room 3 with difficulty type t, the key is
            // "bot-t-3-" followed by the nickname with each REGEX_REPLACE_ID match turned into
            // "_".
            return "$BOT-${botRoom.difficultyType}-${botRoom.roomNumber}-${Constants.REGEX_REPLACE_ID.toRegex().replace(botRoom.nickname, "_")}"
        }

        /**
         * Lists bots again by reading each named bot's stored user record and writing it back into
         * its lobby room. Names not in botArray are skipped, and nothing is written if the user
         * record is absent or can't be read.
         */
        fun recoverMissingPlayers(
            botNamesArr: Array<String>,
            lobbyRef: DatabaseReference,
            usersRef: DatabaseReference
        ) {
            for (botName in botNamesArr) {

                var botRoom: BotRoom? = null
                // Linear search by exact nickname, where the first match wins, so a repeated
                // nickname would make later entries unreachable here.
                for (room in botArray) {
                    if (room.nickname == botName) {
                        botRoom = room
                        break
                    }
                }

                botRoom?.let { it ->
                    val botId = defineId(it)
                    // The read is asynchronous, so the loop starts every read first and the lobby
                    // writes happen later, in whatever order the reads finish. No failure listener
                    // is attached, so a failed read just produces no write.
                    usersRef.child(botId).get().addOnSuccessListener { snapshot ->
                        snapshot.getValue(object : GenericTypeIndicator<User>() {})?.also { botUser ->
                            lobbyRef.child(it.roomNumber.toString()).child(botId).setValue(botUser)
                        }
                    }
                }
            }
        }

        /**
         * Writes a new default User under the bot's key, a Rating built from its nickname and
         * points, and the same User into its lobby room. setValue overwrites any record already at
         * those keys.
         */
        fun createOneBot(botRoom: BotRoom, usersRef: DatabaseReference, ratingRef: DatabaseReference, lobbyRef: DatabaseReference) {
            val bot = User()
            bot.nickname = botRoom.nickname
            val botId = defineId(botRoom)
            usersRef.child(botId).setValue(bot)
            // Points come from the newly created User, so the rating starts at whatever User()
            // holds by default.
            val rating = Rating(bot.nickname, bot.points)
            ratingRef.child(botId).setValue(rating)
            lobbyRef.child(botRoom.roomNumber.toString()).child(botId).setValue(bot)
        }

        /**
         * Deletes the bot's key under all three references. The deletes are not awaited, so they
         * may still be pending when this returns.
         */
        fun removeOneBot(botRoom: BotRoom, usersRef: DatabaseReference, ratingRef: DatabaseReference, lobbyRef: DatabaseReference) {
            val botId = defineId(botRoom)
            usersRef.child(botId).removeValue()
            ratingRef.child(botId).removeValue()
            lobbyRef.child(botRoom.roomNumber.toString()).child(botId).removeValue()
        }

        /**
         * Each createOneBot call starts its writes without waiting for earlier ones to finish.
         */
        fun createAllBot(usersRef: DatabaseReference, ratingRef: DatabaseReference, lobbyRef: DatabaseReference) {
            for (botRoom in botArray) createOneBot(botRoom, usersRef, ratingRef, lobbyRef)
        }


        /**
         * Keys come only from botArray, so any bot record whose key isn't built from an entry here
         * is left in place.
         */
        fun removeAllBot(usersRef: DatabaseReference, ratingRef: DatabaseReference, lobbyRef: DatabaseReference) {
            for (botRoom in botArray) removeOneBot(botRoom, usersRef, ratingRef, lobbyRef)
        }
    }

}
