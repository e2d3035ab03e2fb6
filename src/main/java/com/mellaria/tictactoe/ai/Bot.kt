package com.mellaria.tictactoe.ai

import com.mellaria.tictactoe.ai.model.Eval
import com.mellaria.tictactoe.ai.model.Lines
import com.mellaria.tictactoe.ai.model.Pattern
import com.mellaria.tictactoe.ai.model.Pattern.Companion.BARRIER_CHAR
import com.mellaria.tictactoe.ai.model.Pattern.Companion.EMPTY_CHAR
import com.mellaria.tictactoe.ai.model.Pattern.Companion.MY_CHAR
import com.mellaria.tictactoe.game.game.Cell
import com.mellaria.tictactoe.game.game.TileType
import com.mellaria.tictactoe.utils.Constants

class Bot(private val difficulty: Difficulty) {

    private val field = Field()

    /**
     * Scores every free cell in the box around the played cells: the patterns that a stone there
     * makes on its four lines for the bot (attack) and for the human (defence). Returns the index
     * row * 30 + column of a best cell, or null when the box has no free cell.
     */
    fun getBestPosition(
        tableTileTypeArr: Array<TileType>,
        lastCell: Cell,
        botShape: TileType,
        humanShape: TileType
    ): Int? {
        // Every played cell widens the box, so the bot's own stones are searched around too
        tableTileTypeArr.forEachIndexed { index, tileType ->
            if (tileType != TileType.EMPTY) field.getMinRect(index / SIZE, index % SIZE)
        }
        val rect = field.getMinRect(lastCell.y, lastCell.x)

        val evals = mutableListOf<Eval>()
        for (i in rect.top..rect.bottom) {
            for (j in rect.left..rect.right) {
                val index = i * SIZE + j
                if (tableTileTypeArr[index] != TileType.EMPTY) continue
                val attack = getTotal(getLines(tableTileTypeArr, i, j, botShape), PATTERNS.size, true)
                val defense = getTotal(getLines(tableTileTypeArr, i, j, humanShape), difficulty.defenseCount, false)
                evals.add(Eval(attack + defense, index))
            }
        }

        val maxTotal = evals.maxOfOrNull { it.total } ?: return null
        return evals.filter { it.total == maxTotal }.random().index
    }

    // The four lines through (i, j) as if shape stood there, RADIUS cells to each side
    private fun getLines(arr: Array<TileType>, i: Int, j: Int, shape: TileType) = Lines(
        hor = getLine(arr, i, j, 0, 1, shape),
        ver = getLine(arr, i, j, 1, 0, shape),
        diagLeft = getLine(arr, i, j, 1, 1, shape),
        diagRight = getLine(arr, i, j, 1, -1, shape)
    )

    private fun getLine(arr: Array<TileType>, i: Int, j: Int, di: Int, dj: Int, shape: TileType): String {
        val sb = StringBuilder()
        for (k in -RADIUS..RADIUS) {
            val y = i + k * di
            val x = j + k * dj
            sb.append(
                when {
                    k == 0 -> MY_CHAR
                    y !in 0 until SIZE || x !in 0 until SIZE -> BARRIER_CHAR
                    arr[y * SIZE + x] == shape -> MY_CHAR
                    arr[y * SIZE + x] == TileType.EMPTY -> EMPTY_CHAR
                    else -> BARRIER_CHAR
                }
            )
        }
        return sb.toString()
    }

    // Each line counts its strongest pattern that passes through the centre cell
    private fun getTotal(lines: Lines, count: Int, isAttack: Boolean): Int =
        listOf(lines.hor, lines.ver, lines.diagLeft, lines.diagRight).sumOf { line ->
            val pattern = PATTERNS.take(count).firstOrNull {
                val length = it.template.length
                line.substring(RADIUS - length + 1, RADIUS + length).contains(it.template)
            }
            when {
                pattern == null -> 0
                isAttack -> pattern.attackValue
                else -> pattern.defenseValue
            }
        }

    companion object {
        private const val SIZE = Constants.TABLE_ROW_LENGTH
        // Longest template length - 1
        private const val RADIUS = 5

        // Strongest first: 'x' own stone, '+' empty; a line outside the board or a stone of the
        // other shape reads as a barrier and matches no template
        val PATTERNS = listOf(
            Pattern("xxxxx", 1_000_000, 100_000),
            Pattern("+xxxx+", 50_000, 10_000),
            Pattern("xxxx+", 1_000, 900),
            Pattern("+xxxx", 1_000, 900),
            Pattern("xxx+x", 1_000, 900),
            Pattern("x+xxx", 1_000, 900),
            Pattern("xx+xx", 1_000, 900),
            Pattern("++xxx+", 800, 700),
            Pattern("+xxx++", 800, 700),
            Pattern("+xx+x+", 700, 600),
            Pattern("+x+xx+", 700, 600),
            Pattern("xxx++", 100, 80),
            Pattern("++xxx", 100, 80),
            Pattern("++xx++", 100, 80),
            Pattern("+xx++", 50, 40),
            Pattern("++xx+", 50, 40),
            Pattern("+x+x+", 50, 40),
        )

        // Fives and fours: the first patterns of PATTERNS
        const val FOURS_COUNT = 7
    }
}
