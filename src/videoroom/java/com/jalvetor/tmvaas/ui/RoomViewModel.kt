/*
 * Mirrors three handlers (room state, participants and participants grid) for the UI: each
 * handler's state is copied into a StateFlow and its one-off events into a SharedFlow. The init
 * block registers an observer on each handler and subscribes the participants handler. UI actions
 * go back to the handlers through the post methods, which run on Dispatchers.IO. One Mutex is
 * shared by action posting and event emission, so these steps never overlap. onCleared resets
 * every handler and destroys their dependency holders.
 */
package com.jalvetor.tmvaas.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvetor.tmvaas.core.base.EventObserver
import com.jalvetor.tmvaas.core.base.StateObserver
import com.jalvetor.tmvaas.participants.core.ParticipantsDependencies
import com.jalvetor.tmvaas.participants.core.domain.extendables.ParticipantsAction
import com.jalvetor.tmvaas.participants.core.domain.extendables.ParticipantsEvent
import com.jalvetor.tmvaas.participants.core.domain.extendables.ParticipantsHandler
import com.jalvetor.tmvaas.participants.core.domain.extendables.ParticipantsState
import com.jalvetor.tmvaas.participants.grid.ParticipantsGridDependencies
import com.jalvetor.tmvaas.participants.grid.domain.extendable.ParticipantsGridEvent
import com.jalvetor.tmvaas.participants.grid.domain.extendable.ParticipantsGridHandler
import com.jalvetor.tmvaas.participants.grid.domain.extendable.ParticipantsGridState
import com.jalvetor.tmvaas.roomState.RoomState
import com.jalvetor.tmvaas.roomState.RoomStateAction
import com.jalvetor.tmvaas.roomState.RoomStateDataDependencies
import com.jalvetor.tmvaas.roomState.RoomStateEvent
import com.jalvetor.tmvaas.roomState.RoomStateHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * The three handlers are held for the whole life of the ViewModel. Each one supplies getState,
 * observeState, observeEvent and postAction.
 */
class RoomViewModel(
    private val roomStateHandler: RoomStateHandler,
    private val participantsHandler: ParticipantsHandler,
    private val participantsGridHandler: ParticipantsGridHandler
) : ViewModel() {

    // Serializes posting actions to the handlers and emitting UI events.
    private val roomMutex = Mutex()

    /**
     * Seeded with the handler's current state, so collectors get a value before the first observer
     * callback. Later values arrive through the state observer registered in init.
     */
    private val _roomState = MutableStateFlow(roomStateHandler.getState())
    val roomState: StateFlow<RoomState> = _roomState.asStateFlow()

    /**
     * Default MutableSharedFlow has no replay and no buffer. Emit suspends until every current
     * subscriber has taken the event, and an event emitted while nobody collects is dropped.
     */
    private val _roomStateEvents: MutableSharedFlow<RoomStateEvent> =
        MutableSharedFlow()
    val roomStateEvents: SharedFlow<RoomStateEvent> = _roomStateEvents

    private val _participantsState = MutableStateFlow(participantsHandler.getState())
    val participantsState: StateFlow<ParticipantsState> = _participantsState.asStateFlow()

    private val _participantsEvents: MutableSharedFlow<ParticipantsEvent> =
        MutableSharedFlow()
    val participantsEvents: SharedFlow<ParticipantsEvent> = _participantsEvents

    private val _participantsGridState = MutableStateFlow(participantsGridHandler.getState())
    val participantsGridState: StateFlow<ParticipantsGridState> =
        _participantsGridState.asStateFlow()

    private val _participantsGridEvents: MutableSharedFlow<ParticipantsGridEvent> =
        MutableSharedFlow()
    val participantsGridEvents: SharedFlow<ParticipantsGridEvent> = _participantsGridEvents

    init {
        // This launches a coroutine on IO, so the handler receives the subscribe action only after
        // that coroutine gets the mutex, not while this line runs.
        postParticipantsStateAction(ParticipantsAction.SubscribeParticipantsState)
        roomStateHandler.observeEvent(object : EventObserver<RoomStateEvent> {
            override fun onEventUpdate(newEvent: RoomStateEvent) {
                emitRoomStateUIEvent(newEvent)
            }
        })

        roomStateHandler.observeState(object : StateObserver<RoomState> {
            override fun onStateUpdate(newState: RoomState) {
                // The callback is not a suspend function, so the new value is emitted from a
                // launched coroutine. A StateFlow keeps only the latest value and skips a value
                // equal to the current one.
                viewModelScope.launch {
                    _roomState.emit(newState)
                }
            }
        })

        participantsHandler.observeEvent(object : EventObserver<ParticipantsEvent> {
            override fun onEventUpdate(newEvent: ParticipantsEvent) {
                emitParticipantsUIEvent(newEvent)
            }
        })

        participantsHandler.observeState(object : StateObserver<ParticipantsState> {
            override fun onStateUpdate(newState: ParticipantsState) {
                viewModelScope.launch {
                    _participantsState.emit(newState)
                }
            }
        })

        // The calling thread is logged before forwarding, which shows which thread the grid
        // handler delivers events on.
        participantsGridHandler.observeEvent(object : EventObserver<ParticipantsGridEvent> {
            override fun onEventUpdate(newEvent: ParticipantsGridEvent) {
                Timber.tag("StateHandler-RoomVM")
                    .d("observeEvent thread: ${Thread.currentThread()}, event: $newEvent}")
                emitParticipantsGridUIEvent(newEvent)
            }
        })

        participantsGridHandler.observeState(object : StateObserver<ParticipantsGridState> {
            override fun onStateUpdate(newState: ParticipantsGridState) {
                viewModelScope.launch {
                    _participantsGridState.emit(newState)
                }
            }
        })
    }

    /**
     * Each call starts its own coroutine. The mutex runs handler calls one at a time, but calls
     * made close together may reach the lock in any order.
     */
    fun postRoomStateAction(action: RoomStateAction) {
        viewModelScope.launch(Dispatchers.IO) {
            roomMutex.withLock {
                roomStateHandler.postAction(action)
            }
        }
    }

    /**
     * The same action goes to both handlers, participants first and then grid, in one hold of the
     * lock. No other action or event emission can run between the two calls.
     */
    fun postParticipantsStateAction(action: ParticipantsAction) {
        viewModelScope.launch(Dispatchers.IO) {
            roomMutex.withLock {
                Timber.tag("StateHandler-RoomVM")
                    .d("postParticipantsStateAction thread: ${Thread.currentThread()}, action: $action")

                participantsHandler.postAction(action)
                participantsGridHandler.postAction(action)
            }
        }
    }

    /**
     * Emit suspends while a subscriber is slow, and the mutex stays held during that time. A slow
     * collector therefore also delays pending actions and the other event streams.
     */
    private fun emitParticipantsUIEvent(newEvent: ParticipantsEvent) {
        viewModelScope.launch {
            roomMutex.withLock {
                _participantsEvents.emit(newEvent)
            }
        }
    }

    private fun emitParticipantsGridUIEvent(newEvent: ParticipantsGridEvent) {
        viewModelScope.launch {
            roomMutex.withLock {
                Timber.tag("StateHandler-RoomVM")
                    .d("emitParticipantsGridUIEvent thread: ${Thread.currentThread()}, event: $newEvent")

                _participantsGridEvents.emit(newEvent)
            }
        }
    }

    /**
     * Room events share the same lock as participant events and actions.
     */
    private fun emitRoomStateUIEvent(newEvent: RoomStateEvent) {
        viewModelScope.launch {
            roomMutex.withLock {
                _roomStateEvents.emit(newEvent)
            }
        }
    }

    /**
     * The resets run directly on the calling thread, not through the mutex, and they happen before
     * the dependency holders are destroyed. viewModelScope is cancelled when the ViewModel is
     * cleared, so any actions or emissions still waiting on the lock are dropped.
     */
    override fun onCleared() {
        participantsHandler.postAction(ParticipantsAction.ResetState)
        participantsGridHandler.postAction(ParticipantsAction.ResetState)
        roomStateHandler.postAction(RoomStateAction.ResetState)
        ParticipantsDependencies.destroy()
        ParticipantsGridDependencies.destroy()
        RoomStateDataDependencies.destroy()
        super.onCleared()
    }
}
