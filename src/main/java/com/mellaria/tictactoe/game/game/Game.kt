/*
 * Builds a square grid of clickable views inside the given TableLayout and runs a game on it in
 * which five marks in a row ends the round. Each view id maps to a Cell in cellsMap, and
 * tableTileTypeArr holds every cell's tile type by index, so the win check and the bot can read
 * the board without touching views. Local clicks, bot moves and moves applied from outside all go
 * through fillCell. fillCell draws the mark, checks for a draw and for five in a row, and reports
 * the move or the result to the presenter. The bot path runs turnOfBot, then computeTurnOfBot on a
 * background coroutine, then fillCell back on the main thread, and clearTableGame resets the board
 * and the move counters for a new round.
 */
package com.mellaria.tictactoe.game.game

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import androidx.appcompat.content.res.AppCompatResources
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.game.presenter.GameEndType
import com.mellaria.tictactoe.game.presenter.GamePresenter
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.Utils
import com.mellaria.tictactoe.utils.screenRectPx
import com.mellaria.tictactoe.utils.toPx
import com.otaliastudios.zoom.ZoomLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Game(
    private val context: Context,
    private val presenter: GamePresenter,
    private val tableLayout: TableLayout,
) : View.OnClickListener {
    /**
     * Shape drawn for this player's clicks, while the bot plays opponentShape; both decide the
     * turn indicator and are passed to the bot when it picks a move.
     */
    var myShape = TileType.X
    var opponentShape = TileType.O
    /**
     * Maps each generated view id to its Cell and is filled in createTableGame; an id that is not
     * a key here is not a board cell.
     */
    val cellsMap = hashMapOf<Int, Cell>()
    private val tableLength = Constants.TABLE_ROW_LENGTH * Constants.TABLE_ROW_LENGTH
    /**
     * Flat board of tile types indexed by Cell.index, kept in step with each Cell.tileType by
     * fillCell and clearTableGame; checkWin and the bot read only this array, never the views.
     */
    val tableTileTypeArr: Array<TileType> = Array(tableLength) { TileType.EMPTY }
    /**
     * Scroll target for the latest move, overwritten by fillCell each time a cell is filled.
     */
    val lastPoint = PointF()
    /**
     * Counts filled cells; reaching tableLength means the board is full and a draw is sent.
     */
    private var countOfMove = 0
    var isFiveInRow = false
    var isGameEnd = false
    var isMyTurn = false
    /**
     * Set when the bot could not move because there was no connection, and cleared when a bot move
     * is launched.
     */
    var isNotComputeTurnOfBot = false
    /**
     * Last filled cell that did not complete a line; the bot plays around it, and while it is null
     * the bot takes a random opening index instead.
     */
    var lastCell: Cell? = null
    /**
     * View id of the cell currently drawn with its selected drawable; 0 matches no cell because
     * View.generateViewId never returns 0, so changeFocus does nothing before the first move.
     */
    private var prevTileId = 0
    var wasFirstFillCell = false

    /**
     * Building the grid here means cellsMap and the cell views exist before any click, bot turn or
     * clear can reach them.
     */
    init {
        val cellSize = Constants.TILE_WIDTH.toPx
        createTableGame(tableLayout, cellSize)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            clickPlayer(v)
        }
    }

    /**
     * Ignores the click when watching, after the game ends, on the opponent's turn, without a
     * connection or while a popup shows; otherwise fills the cell with myShape as a local move.
     */
    private fun clickPlayer(v: View) {
        // проверка на доступы к игре
        if (presenter.isWatcher || isGameEnd ||
            !isMyTurn || !presenter.isMyConnection || presenter.isAnyPopupShow()
        ) {
            return
        }

        fillCell(v, myShape, true, false)
    }

    /**
     * Waits a random time between BOT_TURN_MIN_TIME and BOT_TURN_MAX_TIME on the main thread, and
     * checks isMyTurn again after the wait because the turn may have changed meanwhile.
     */
    fun turnOfBot() {
        if (!isMyTurn) {
            val delay = Utils.getRandomTime(BOT_TURN_MIN_TIME, BOT_TURN_MAX_TIME)
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isMyTurn) {
                    computeTurnOfBot()
                }
            }, delay)
        }
    }

    /**
     * Watchers never compute bot moves. Each call starts a fresh coroutine scope on
     * Dispatchers.Default, where the index is chosen.
     */
    fun computeTurnOfBot() {
        if (!presenter.isWatcher) {
            if (!isGameEnd && presenter.isMyConnection && !isMyTurn) {
                val scopeThread = CoroutineScope(Job() + Dispatchers.Default)

                scopeThread.launch {
                    // If presenter.bot is null the index is null, no cell matches it below, and no
                    // move is made.
                    val index = if (lastCell != null) {
                        presenter.bot?.getBestPosition(tableTileTypeArr,
                            lastCell!!,
                            opponentShape,
                            myShape)
                    } else {
                        getBotFirstRandomIndex()
                    }

                    // Finds the cell by a linear scan of cellsMap values; an index that matches no
                    // cell is dropped without a move.
                    val cell = cellsMap.values.firstOrNull { it.index == index }
                    cell?.let {
                        val viewCell = tableLayout.rootView.findViewById<View>(it.id)

                        // fillCell changes view backgrounds, so it is called back on the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            fillCell(viewCell, opponentShape, false, true)
                        }
                    }
                }

                // This runs right after launch, not after the coroutine finishes, so the flag is
                // cleared before the bot's move is drawn.
                isNotComputeTurnOfBot = false
            } else if (!isGameEnd && !presenter.isMyConnection) {
                // Only the no-connection case sets the flag; a finished game or a call on the
                // player's turn leaves it as it is.
                isNotComputeTurnOfBot = true
            }
        }
    }

    /**
     * The base (tableLength / 2) + 15 is shifted by a random number of whole rows (a
     * Utils.getRandomInteger(-2, 2) result times TABLE_ROW_LENGTH) and by a random column offset
     * from a second call with the same bounds.
     */
    private fun getBotFirstRandomIndex(): Int {
        return ((tableLength / 2)) + 15 -
                (Utils.getRandomInteger(-2, 2) * Constants.TABLE_ROW_LENGTH) + Utils.getRandomInteger(-2, 2)
    }

    // рисуем крестик или нолик в ячейке
    fun fillCell(
        v: View,
        shape: TileType,
        isMyClick: Boolean,
        isBotClick: Boolean,
        isPlaySound: Boolean = true,
    ) {
        // Views that are not board cells are ignored. A cell counts as free only if its background
        // shares the constant state of the EMPTY drawable, so filled, selected and win-line cells
        // all reject a second fill.
        if (cellsMap.containsKey(v.id)) {
            // проверяем - пустая ли это ячейка
            if (v.background.constantState ==
                AppCompatResources.getDrawable(context, TileType.EMPTY.id)?.constantState
            ) {
                // 1 ход сделал - предлагаем плавающую кнопку
                if (!wasFirstFillCell) {
                    // updateVisibilityFab(true) is called on the first fill only; clearTableGame
                    // does not clear wasFirstFillCell.
                    presenter.updateVisibilityFab(true)
                    wasFirstFillCell = true
                }

                val cell = cellsMap[v.id]
                if (cell != null) {
                    // проигрываем звук попадания в ячейку
                    if (isPlaySound) {
                        presenter.playSound(RawResIdType.TAP.id)
                    }

                    // считаем, на какой ячейке точно нужно сфокусироваться
                    val x = -(cell.x * Constants.TILE_WIDTH).toPx.toFloat() +
                            screenRectPx.width() / 2 - (20.toPx)
                    // x is minus the cell's horizontal offset plus half the screen width minus the
                    // 20 converted by toPx; y does the same vertically within the height left
                    // after the header and menu, and also the banner when ads show. Example with
                    // 100 px tiles, a 1080 px wide screen and 50 px for the 20: cell.x = 10 gives
                    // -1000 + 540 - 50 = -510.
                    var y = -(cell.y * Constants.TILE_WIDTH).toPx.toFloat()

                    if (presenter.isNoAds()) {
                        y += (screenRectPx.height() - Constants.GAME_HEADER_AND_MENU_DP.toPx) / 2
                    } else {
                        // учитываем размеры рекламной панели снизу
                        y += (screenRectPx.height() - Constants.GAME_HEADER_AND_MENU_DP.toPx - Constants.BANNER_HEIGHT.toPx) / 2
                    }

                    lastPoint.set(x, y)

                    // повышаем количество ходов (для определения ничьей)
                    countOfMove++
                    // ничья
                    if (countOfMove == tableLength) {
                        // Sent when this move fills the last free cell.
                        presenter.sendGameEndTypeStatus(GameEndType.DRAW.status)
                    }
                    cell.tileType = shape
                    // The tile is stored in the array before checkWin so the shared board is
                    // current for this check, for later checks and for the bot.
                    tableTileTypeArr[cell.index] = cell.tileType

                    // проверка на победу
                    val checker = checkWin(cell.index, cell.y, cell.x, cell.tileType)

                    // убираем фокус с предыдущей ячейки, если он там был
                    changeFocus(v)

                    // changeFocus ran above before any win-line painting, so the previous cell's
                    // plain drawable cannot overwrite a win-line drawable. With no line, the turn
                    // indicator flips unless the board is now full, and the new cell gets the
                    // selected X or O drawable and becomes prevTileId and lastCell.
                    if (checker == null) {
                        // если ходов меньше, чем суммарное количество ячеек
                        if (countOfMove < tableLength) {
                            // меняем цвет тени на кнопке
                            changeShadow(v)
                        }

                        // рисуем в выбранной ячейке крестик или нолик в зависимости от очереди хода
                        v.background = if (cell.tileType == TileType.X) {
                            AppCompatResources.getDrawable(context, TileType.X_SELECT.id)
                        } else {
                            AppCompatResources.getDrawable(context, TileType.O_SELECT.id)
                        }

                        // обновляем id ячейки
                        prevTileId = v.id
                        // обновляем последнюю ячейку
                        lastCell = cell
                    } else {
                        // закрашиваем ячейки, которые составили линию из 5 элементов
                        for (i in checker.winIndexArray) {
                            // Each index in winIndexArray is mapped back to its view by scanning
                            // cellsMap and painted with the checker's drawable, the horizontal,
                            // vertical or diagonal variant of the shape.
                            val resultCell = cellsMap.values.firstOrNull { it.index == i }
                            resultCell?.let {
                                val view = v.rootView.findViewById<View>(it.id)
                                view.background = AppCompatResources.getDrawable(context, checker.tileType.id)
                            }
                        }

                        // конец игры
                        if (isMyClick || isBotClick) {
                            // Only local and bot moves end the game here; a move applied from
                            // outside leaves isGameEnd unchanged but still sets isFiveInRow. The
                            // player number comes from isMyTurn before a local move clears it
                            // below.
                            isGameEnd = true
                            presenter.sendGameEndTypeStatus(presenter.getPlayerNumber(isMyTurn))
                        }
                        // собрано 5 в ряд
                        isFiveInRow = true
                    }

                    // данные для игрока, если сделан ход
                    if (isMyClick) {
                        // A local move is reported under the player's number and hands the turn
                        // away; a bot move is reported under the opponent's number without
                        // touching isMyTurn.
                        presenter.sendCellIndex(cell.index, presenter.myPlayerNumber)
                        isMyTurn = false
                    }
                    // данные для игрока, если сделан ход ботом
                    if (isBotClick) {
                        presenter.sendCellIndex(cell.index, presenter.opponentPlayerNumber)
                    }
                }
            }
        }
    }

    // убирает фокус с предыдущей ячейки, если он там был
    private fun changeFocus(v: View) {
        // Redraws the previously selected cell with the plain drawable of its stored tile type,
        // removing the selected look.
        if (cellsMap.containsKey(prevTileId)) {
            val cell = cellsMap[prevTileId]
            if (cell != null) {
                val view = v.rootView.findViewById<View>(cell.id)
                view.background = AppCompatResources.getDrawable(context, cell.tileType.id)
            }
        }
    }

    // подсвечивает ход крестика
    private fun turnX(mini_X: ImageView, mini_O: ImageView) {
        mini_X.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.mini_x_shadow))
        mini_O.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.v_mini_o))
    }

    // подсвечивает ход нолика
    private fun turnO(mini_X: ImageView, mini_O: ImageView) {
        mini_X.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.v_mini_x))
        mini_O.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.mini_o_shadow))
    }

    // рисует на кнопке-крестике и кнопке-нулике тень
    // на какую кнопку навестись, зависит от очереди хода
    fun initShadow(v: View) {
        val mini_X = v.rootView.findViewById<ImageView>(R.id.mini_X)
        val mini_O = v.rootView.findViewById<ImageView>(R.id.mini_O)

        // The indicator marks the shape that moves now: myShape on this player's turn, the other
        // shape otherwise.
        if (isMyTurn) {
            if (myShape == TileType.X) {
                turnX(mini_X, mini_O)
            } else {
                turnO(mini_X, mini_O)
            }
        } else {
            if (myShape == TileType.X) {
                turnO(mini_X, mini_O)
            } else {
                turnX(mini_X, mini_O)
            }
        }
    }

    // перерисовывает тени на кнопке-крестике и кнопке-нулике
    // на какую кнопку навестись, зависит от очереди хода
    private fun changeShadow(v: View) {
        val mini_X = v.rootView.findViewById<ImageView>(R.id.mini_X)
        val mini_O = v.rootView.findViewById<ImageView>(R.id.mini_O)

        // Flips the indicator by checking which drawable mini_X now shows, not isMyTurn, so it
        // relies on the indicator already being in step, for example from initShadow.
        if (mini_X.drawable.constantState ==
            AppCompatResources.getDrawable(context, R.drawable.mini_x_shadow)?.constantState) {
            mini_X.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.v_mini_x))
            mini_O.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.mini_o_shadow))
        } else {
            mini_X.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.mini_x_shadow))
            mini_O.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.v_mini_o))
        }
    }

    /**
     * Every child of the layout is cast to TableRow, so the layout must hold only rows. Only cells
     * whose background is not EMPTY are reset, in the view, the Cell and tableTileTypeArr.
     * isFiveInRow, lastCell, wasFirstFillCell and isMyTurn are left as they are.
     */
    fun clearTableGame(tableLayout: TableLayout) {
        for (i in 0 until tableLayout.childCount) {
            val row = tableLayout.getChildAt(i) as TableRow

            for (j in 0 until row.childCount) {
                val cell = row.getChildAt(j)
                if (cell.background.constantState !=
                    AppCompatResources.getDrawable(context, TileType.EMPTY.id)?.constantState) {
                    cell.background = AppCompatResources.getDrawable(context, TileType.EMPTY.id)
                    // ячейки очищаем
                    val currentCell = cellsMap[cell.id]
                    if (currentCell != null) {
                        currentCell.tileType = TileType.EMPTY
                        tableTileTypeArr[currentCell.index] = currentCell.tileType
                    }
                }
            }
        }
        // игра снова не завершена
        isGameEnd = false
        // пока не закрашивали ни одной ячейки
        prevTileId = 0
        // нет еще ни одного хода
        countOfMove = 0
        // в начальную позицию возвращаем таблицу
        tableLayout.rootView.findViewById<ZoomLayout>(R.id.gameZoomLayout).moveToCenter(
            null,
            false)
    }

    /**
     * Rows are built top to bottom as i and columns as j, so Cell gets j as its x and i as its y;
     * every view gets a fresh id, the EMPTY background, a square cellSize and this Game as its
     * click listener.
     */
    private fun createTableGame(tableLayout: TableLayout, cellSize: Int) {
        for (i in 0 until Constants.TABLE_ROW_LENGTH) {
            val row = TableRow(context)
            val lp = TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT)
            row.layoutParams = lp

            for (j in 0 until Constants.TABLE_ROW_LENGTH) {
                val cell = View(context)
                cell.id = View.generateViewId()

                // текущая ячейка с координатами и id
                cellsMap[cell.id] = Cell(Constants.TABLE_ROW_LENGTH, j, i, cell.id)

                cell.background = AppCompatResources.getDrawable(context, TileType.EMPTY.id)
                val cellLp = TableRow.LayoutParams(cellSize, cellSize)
                cell.layoutParams = cellLp
                cell.setOnClickListener(this)

                row.addView(cell)
            }

            tableLayout.addView(row)
        }
    }

    // проверка от того, что прямо сейчас нажали,
    // на наличие 5 по горизонтали, вертикали и диагоналям
    private fun checkWin(index: Int, y: Int, x: Int, tileType: TileType): Checker? {
        // One Checker per line orientation, each carrying the drawable its winning cells will get.
        // The loop widens distance by one each pass until no checker's perspective is above ZERO
        // in enum order. Steps are distance for the row, distance times TABLE_ROW_LENGTH for the
        // column, that plus distance for one diagonal and that minus distance for the other, where
        // isValueNeg makes the column move against the row.
        val checkerHor =
            Checker(index, if (tileType == TileType.X) TileType.X_HOR else TileType.O_HOR)
        val checkerVer =
            Checker(index, if (tileType == TileType.X) TileType.X_VER else TileType.O_VER)
        val checkerLeft =
            Checker(index, if (tileType == TileType.X) TileType.X_LEFT else TileType.O_LEFT)
        val checkerRight =
            Checker(index, if (tileType == TileType.X) TileType.X_RIGHT else TileType.O_RIGHT)

        // переменная для проверки каждой линии
        var distance = 1

        // проверяем все возможные варианты линий
        // (вверх по диагонали, вправо по диагонали, по горизонтали вправо, другие диагонали и тд.)
        while (
            checkerHor.directionPerspective > DirectionType.ZERO ||
            checkerVer.directionPerspective > DirectionType.ZERO ||
            checkerLeft.directionPerspective > DirectionType.ZERO ||
            checkerRight.directionPerspective > DirectionType.ZERO
        ) {

            // определяем, есть ли 5 подряд в строке
            if (checkerHor.directionPerspective > DirectionType.ZERO &&
                checkLine(false, checkerHor, tileType, distance, distance, index, x) == 5) {
                // Checkers are tried horizontal, vertical, then the two diagonals, so when one
                // move completes several lines only the first in this order is returned. For the
                // horizontal line the column x is passed as the y argument, so the bound check
                // runs on the column.
                return checkerHor
            }

            // определяем, есть ли 5 подряд в столбце
            if (checkerVer.directionPerspective > DirectionType.ZERO &&
                checkLine(false, checkerVer, tileType, distance, distance * Constants.TABLE_ROW_LENGTH, index, y) == 5) {
                return checkerVer
            }

            // определяем, есть ли 5 подряд в диагонали с направлением левого верхнего угла
            if (checkerLeft.directionPerspective > DirectionType.ZERO &&
                checkLine(true,
                    checkerLeft,
                    tileType,
                    distance,
                    (distance * Constants.TABLE_ROW_LENGTH) + distance,
                    index,
                    y,
                    x) == 5) {
                return checkerLeft
            }

            // определяем, есть ли 5 подряд в диагонали с направлением правого верхнего угла
            if (checkerRight.directionPerspective > DirectionType.ZERO &&
                checkLine(true,
                    checkerRight,
                    tileType,
                    distance,
                    (distance * Constants.TABLE_ROW_LENGTH) - distance,
                    index,
                    y,
                    x,
                    true) == 5) {
                return checkerRight
            }

            // Every checker still able to grow is advanced at the same distance in each pass.
            distance++
        }
        // Reached when no side of any line can grow further.
        return null
    }

    // проверка линии
    private fun checkLine(
        checkDiagonal: Boolean,
        checker: Checker,
        tileType: TileType,
        distance: Int,
        step: Int,
        index: Int,
        y: Int,
        x: Int = 0,
        isValueNeg: Boolean = false,
    ): Int {
        // получаем о возможном направлении
        checker.directionPossible = getDirectionPossible(distance, y, x, isValueNeg, checkDiagonal)
        // получаем о направлении перспективы
        checker.directionPerspective = getDirectionPerspective(checker.directionPossible,
            checker.directionPerspective)

        // получаем количество ячеек одного цвета в линии
        getCount(step, index, checker, tileType)

        // Narrows where the line may still grow at this distance, then lets getCount extend it;
        // the count stays in the checker across passes, so the caller compares it with 5 after
        // each one.
        return checker.count
    }

    /**
     * index + step is treated as the RIGHT side and index - step as the LEFT, with coordinates
     * bounded by 0 and 29. Example on a straight line: y = 1 and distance = 2 give 1 - 2 < 0 but 3
     * <= 29, so RIGHT. Without isValueNeg both coordinates rise on the RIGHT side; with it the row
     * rises while the column falls.
     */
    private fun getDirectionPossible(
        distance: Int,
        y: Int,
        x: Int = 0,
        isValueNeg: Boolean = false,
        checkDiagonal: Boolean,
    ): DirectionType {
        // получаем о возможном направлении
        return if (!checkDiagonal) {
            when {
                y - distance >= 0 && y + distance <= 29 -> DirectionType.ALL
                y + distance <= 29 -> DirectionType.RIGHT
                y - distance >= 0 -> DirectionType.LEFT
                else -> DirectionType.ZERO
            }
        } else if (isValueNeg) {
            when {
                y - distance >= 0 && x - distance >= 0 &&
                        y + distance <= 29 && x + distance <= 29 -> DirectionType.ALL
                y + distance <= 29 && x - distance >= 0 -> DirectionType.RIGHT
                y - distance >= 0 && x + distance <= 29 -> DirectionType.LEFT
                else -> DirectionType.ZERO
            }
        } else {
            when {
                y - distance >= 0 && x - distance >= 0 &&
                        y + distance <= 29 && x + distance <= 29 -> DirectionType.ALL
                y + distance <= 29 && x + distance <= 29 -> DirectionType.RIGHT
                y - distance >= 0 && x - distance >= 0 -> DirectionType.LEFT
                else -> DirectionType.ZERO
            }
        }
    }

    // получаем о направлении перспективы
    private fun getDirectionPerspective(
        directionPossible: DirectionType,
        directionPerspective: DirectionType,
    ): DirectionType {
        // Keeps only the sides allowed both by the bounds and by the previous pass, so a side that
        // is out of reach or broken never comes back. Example: possible ALL with perspective LEFT
        // gives LEFT; possible LEFT with perspective RIGHT gives ZERO.
        return when {
            directionPossible == DirectionType.ALL && directionPerspective == DirectionType.ALL -> {
                DirectionType.ALL
            }
            (directionPossible == DirectionType.ALL || directionPossible == DirectionType.LEFT) &&
                    (directionPerspective == DirectionType.ALL || directionPerspective == DirectionType.LEFT) -> {
                DirectionType.LEFT
            }
            (directionPossible == DirectionType.ALL || directionPossible == DirectionType.RIGHT) &&
                    (directionPerspective == DirectionType.ALL || directionPerspective == DirectionType.RIGHT) -> {
                DirectionType.RIGHT
            }
            else -> DirectionType.ZERO
        }
    }

    // получаем количество ячеек одного цвета в линии
    private fun getCount(
        step: Int,
        index: Int,
        checker: Checker,
        tileType: TileType,
    ) {
        // остаток ячеек, который нужно пройти для проверки линии
        val sumToFive = checker.winIndexArray.size - checker.count
        // sumToFive is the free room left in winIndexArray, so count never grows past the array's
        // size. ALL tries both sides first and narrows to one side when only that side matches or
        // there is room for only one cell; a miss on every remaining side sets ZERO and ends that
        // line.
        when (checker.directionPerspective) {
            // перспектива есть и у правой стороны, и у левой стороны
            DirectionType.ALL -> {
                // левая часть
                val left = index - step
                if (tableTileTypeArr[left] == tileType) {
                    // правая часть
                    val right = index + step

                    if (tableTileTypeArr[right] == tileType) {
                        // When both sides match but only one slot is left, control falls through
                        // and only the right cell is taken.
                        if (sumToFive >= 2) {
                            // если результат положительный - с обеих сторон,
                            // + также нужно и в основной ячейке
                            checker.count += 2
                            checker.winIndexArray[checker.winIndexCount++] = left
                            checker.winIndexArray[checker.winIndexCount++] = right

                            return
                        }
                    }
                }

                // правая сторона, ее необходимые данные для анализа
                val right = index + step
                if (tableTileTypeArr[right] == tileType) {
                    if (sumToFive >= 1) {
                        // Narrowing to RIGHT means the left side is not read again at larger
                        // distances.
                        checker.directionPerspective = DirectionType.RIGHT
                        checker.count++
                        checker.winIndexArray[checker.winIndexCount++] = right

                        return
                    }
                }

                // левая сторона, ее необходимые данные для анализа
                if (tableTileTypeArr[left] == tileType) {
                    if (sumToFive >= 1) {
                        checker.directionPerspective = DirectionType.LEFT
                        checker.count++
                        checker.winIndexArray[checker.winIndexCount++] = left

                        return
                    }
                }

                // если ни одна из вышеизложенных проверок не прошла
                checker.directionPerspective = DirectionType.ZERO

                return
            }
            // перспектива есть в сторону правой части
            DirectionType.RIGHT -> {
                // правая сторона, ее необходимые данные для анализа
                val right = index + step
                if (tableTileTypeArr[right] == tileType && sumToFive >= 1) {
                    checker.count++
                    checker.winIndexArray[checker.winIndexCount++] = right

                    return
                }
                checker.directionPerspective = DirectionType.ZERO

                return
            }
            // перспектива есть в сторону левой части
            DirectionType.LEFT -> {
                // левая сторона, ее необходимые данные для анализа
                val left = index - step
                if (tableTileTypeArr[left] == tileType && sumToFive >= 1) {
                    checker.count++
                    checker.winIndexArray[checker.winIndexCount++] = left

                    return
                }
                checker.directionPerspective = DirectionType.ZERO

                return
            }
            else -> return
        }
    }

    companion object {
        private const val TAG = "Game"
        /**
         * Bounds in milliseconds for the random wait in turnOfBot.
         */
        private const val BOT_TURN_MIN_TIME = 1_000L
        private const val BOT_TURN_MAX_TIME = 5_000L
    }
}
