/*
 * Applies participant grid events to the grid adapter at the position each event carries. Add and
 * remove events first post UpdateCurrViewMode with the current size of orderedGridParticipantsAll,
 * so the room's view mode tracks the participant count. They then insert into or remove from the
 * adapter. Update events only refresh the item, or its video track, at that position and leave the
 * view mode unchanged.
 */
package com.jalvetor.tmvaas.ui

import com.jalvetor.tmvaas.participants.grid.domain.extendable.GridParticipant
import com.jalvetor.tmvaas.participants.grid.domain.extendable.ParticipantsGridEvent
import com.jalvetor.tmvaas.roomState.RoomStateAction
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class GridEventCollector(private val videoRoom: VideoRoom) : FlowCollector<ParticipantsGridEvent>{
     override suspend fun emit(value: ParticipantsGridEvent) {

        Timber.tag("StateHandler-RoomVM").d("participantsGridEvents.collect event: $value ")
        when (value) {
            is ParticipantsGridEvent.AddGridItem -> {

                // The mode is computed from the size of the whole ordered list, not from the
                // position of the new item.
                videoRoom.roomVM.postRoomStateAction(
                    RoomStateAction.UpdateCurrViewMode(
                        videoRoom.roomVM.participantsGridState.value.orderedGridParticipantsAll.size
                    )
                )
                videoRoom.participantsGridAdapter.addParticipant(value.pos, value.gridItem)
            }

            is ParticipantsGridEvent.AddSelfParticipant -> {
                // The self participant follows exactly the same path as any other added item.
                videoRoom.roomVM.postRoomStateAction(
                    RoomStateAction.UpdateCurrViewMode(
                        videoRoom.roomVM.participantsGridState.value.orderedGridParticipantsAll.size
                    )
                )
                videoRoom.participantsGridAdapter.addParticipant(value.pos, value.gridItem)
            }

            is ParticipantsGridEvent.RemoveGridItem -> {
                // The removed participant is also passed when gridParticipant is a
                // GridParticipant; otherwise null is sent.
                videoRoom.roomVM.postRoomStateAction(
                    RoomStateAction.UpdateCurrViewMode(
                        videoRoom.roomVM.participantsGridState.value.orderedGridParticipantsAll.size,
                        (value.gridParticipant as? GridParticipant)?.participant
                    )
                )
                videoRoom.participantsGridAdapter.removeParticipant(value.pos)
            }
            is ParticipantsGridEvent.UpdateGridItem -> {
                videoRoom.participantsGridAdapter.updateParticipant(value.pos, value.gridItem)
            }
            is ParticipantsGridEvent.UpdateVideoTrack -> {
                // A separate adapter call is used, so only the video track of the item at pos
                // changes rather than the whole item.
                videoRoom.participantsGridAdapter.updateParticipantVideoTrack(value.pos, value.gridItem)
            }
        }
    }
}
