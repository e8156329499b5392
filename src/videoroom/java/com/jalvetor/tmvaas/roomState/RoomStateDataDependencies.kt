/*
 * Holds the room-state wiring as a process-wide singleton: a remote data source, two message
 * mappers and a lazily built RoomStateHandler that uses them. Callers first pass the user through
 * getRoomStateHandler(user, webSocket), then hand the socket to setWebSocketClient, which forwards
 * it to the data source and registers the handler for all topics. destroy drops the singleton so
 * the next getInstance builds fresh objects.
 */
package com.jalvetor.tmvaas.roomState

import com.jalvetor.tmvaas.connection.LiveWebSocket
import com.jalvetor.tmvaas.participants.core.data.LiveUser
import com.jalvetor.tmvaas.websocket.Topics
import com.jalvetor.tmvaas.websocket.WebSocketClient

internal class RoomStateDataDependencies {

    /**
     * Built during construction, before the webSocket property below is initialised, so it starts
     * with a null client until setWebSocketClient supplies one.
     */
    private val roomStateRemoteDataSource: RoomStateRemoteDataSource =
        RoomStateRemoteDataSourceImpl(getWebSocketClient())

    lateinit var user: LiveUser

    private val roomStateMessageMapper = RoomStateMessageMapper()

    private val roomMessageToDataMapper = RoomStateMessageToDataMapper()

    private fun roomStateOwner(user: LiveUser): RoomStateOwner {
        return RoomStateOwner(user = user)
    }

    /**
     * Lazily created RoomStateHandler
     */
    private val roomStateHandlerLazy by lazy {
        // Created once on first access with the user set at that moment; later calls passing
        // another user still get this same handler.
        RoomStateHandlerImpl(
            selfUid = user.uid,
            remoteDataSource = roomStateRemoteDataSource,
            roomStateOwner = roomStateOwner(this.user),
            roomStateMsgMapper = roomStateMessageMapper,
            roomMessageToDataMapper = roomMessageToDataMapper
        )
    }

    private fun getRoomStateHandler(): RoomStateHandler {
        return this.roomStateHandlerLazy
    }

    var webSocket: WebSocketClient? = null
    private fun getWebSocketClient(): WebSocketClient? {
        return webSocket
    }

    companion object {
        private var instance: RoomStateDataDependencies? = null
        fun getInstance(): RoomStateDataDependencies {
            if (instance == null) {
                instance =
                    RoomStateDataDependencies()
            }
            return instance
                ?: throw NullPointerException("null cannot be cast to non-null type com.jalvetor.tmvaas.roomState.RoomStateDataDependencies")
        }

        fun destroy() {
            instance = null
        }
    }

    fun getRoomStateHandler(user: LiveUser, webSocket: LiveWebSocket?): RoomStateHandler {
        this.user = user
        this.webSocket = webSocket as WebSocketClient?
        return getRoomStateHandler()
    }

    fun setWebSocketClient(webSocket: WebSocketClient?) {
        this.webSocket = webSocket
        roomStateRemoteDataSource.setWebSocketClient(webSocket)
        getRoomStateHandler().registerObserver(topics = setOf(Topics.ALL))
    }
}
