/*
 * Drives an active video face capture as a state machine held in a BehaviorSubject of ViewState.
 * Face detector results are mapped into preview coordinates, published for drawing, and turned
 * into alignment outcomes against a fixed oval. Those outcomes move the state from FaceAlignment
 * to DelayStartRecording, and a lost face moves it back. A periodic timer and the head-turn
 * guidance end a recording, as a timeout, a recording that is too short, or a finished one.
 * initialize must run before results are handled, and onDestroy releases the detector and camera.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture

import com.ixsafen.android.sdk.capture.component.active.video.capture.analytics.AvcAnalyticsCaptureStatus
import com.ixsafen.android.sdk.capture.component.active.video.capture.analytics.AvcAnalyticsEvent
import com.ixsafen.android.sdk.capture.component.active.video.capture.analytics.AvcAnalyticsFaceAlignment
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.camera.IxsafenCameraController
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.camera.facedetector.FaceDetector
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.camera.facedetector.FaceDetectorResult
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.camera.facedetector.FaceDetectorResult.FaceDetected
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.view.OvalRect
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.FaceAlignment
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.FaceAlignmentFeedback
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.FaceAlignmentTimer
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.FaceCenterIsInFrame
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.FaceCenterIsNotInFrame
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.HeadTurnGuidanceViewModel
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.HideFeedback
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.ShowFeedback
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.ToFaceAlignmentMapper
import com.ixsafen.android.sdk.capture.component.active.video.capture.internal.viewmodel.ToPreviewCoordinatesTransformer
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.ActiveVideoCaptureViewModel.ViewState
import com.ixsafen.android.sdk.capture.internal.analytics.inhouse.IxsafenAnalytics
import com.ixsafen.android.sdk.capture.internal.util.IxsafenRectF
import com.ixsafen.android.sdk.capture.internal.util.SchedulersProvider
import com.ixsafen.android.sdk.capture.utils.plusAssign

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

internal class ActiveVideoCaptureViewModelImpl(
    private val ovalRect: OvalRect,
    private val faceDetector: FaceDetector,
    private val cameraController: IxsafenCameraController,
    private val faceAlignmentTimer: FaceAlignmentTimer,
    private val headTurnGuidanceViewModel: HeadTurnGuidanceViewModel,
    private val toPreviewCoordinatesTransformer: ToPreviewCoordinatesTransformer,
    private val toFaceAlignmentMapper: ToFaceAlignmentMapper,
    private val analytics: IxsafenAnalytics,
    private val schedulersProvider: SchedulersProvider,
) : ActiveVideoCaptureViewModel {

    /**
     * Elapsed recording time in timer steps, written only on the UI scheduler by the recording
     * timer and read when the head turn completes.
     */
    private var recordingTime: Long = 0L
    private val compositeDisposable = CompositeDisposable()
    /**
     * Kept apart from compositeDisposable so stopRecording can end the timer alone, while the
     * detector and head-turn subscriptions keep running.
     */
    private val recordingTimerDisposable = CompositeDisposable()

    /**
     * Starts in FaceAlignment, so isRecording and the other state checks have a value before
     * anything is emitted.
     */
    private val viewStateSubject: BehaviorSubject<ViewState> = BehaviorSubject.createDefault(ViewState.FaceAlignment)
    override val viewState: Observable<ViewState> = viewStateSubject.hide()

    private val faceAlignmentFeedbackSubject: PublishSubject<FaceAlignmentFeedback> = PublishSubject.create()
    /**
     * Merges the model's own feedback with the timer's feedback and drops immediate repeats, so
     * two MoveCloser results in a row reach the UI once. The NoFaceDetected analytics runs in each
     * subscriber's chain, so every subscriber tracks it separately.
     */
    override val faceAlignmentFeedback: Observable<FaceAlignmentFeedback> =
        faceAlignmentFeedbackSubject
            .hide()
            .mergeWith(faceAlignmentTimer.feedbackObservable)
            .distinctUntilChanged()
            .observeOn(schedulersProvider.ui)
            .doOnNext {
                if (it is ShowFeedback.NoFaceDetected) {
                    trackFaceAlignmentAnalyticsEvent(AvcAnalyticsFaceAlignment.NO_FACE_DETECTED)
                }
            }

    private fun emitFaceAlignmentFeedback(feedback: FaceAlignmentFeedback) =
        faceAlignmentFeedbackSubject.onNext(feedback)

    private val detectedFaceSubject: PublishSubject<FaceDetected> = PublishSubject.create()
    override val detectedFace: Observable<FaceDetected> = detectedFaceSubject.hide()

    /**
     * Only faceRect is converted from the detector's input rect into preview space; faceAngle and
     * inputRect are copied unchanged.
     */
    private fun getTransformedFaceDetected(faceDetected: FaceDetected, previewRect: IxsafenRectF): FaceDetected =
        faceDetected.copy(
            faceRect = toPreviewCoordinatesTransformer.transform(
                faceDetected.inputRect,
                faceDetected.faceRect,
                previewRect
            )
        )

    /**
     * The alignment timer is cancelled for every outcome, and only handleFaceCenterIsNotInFrame
     * starts it again, so it runs only while the face is outside the frame.
     */
    private fun handleFaceAlignment(faceAlignment: FaceAlignment) {
        faceAlignmentTimer.cancel()
        when (faceAlignment) {
            FaceCenterIsNotInFrame -> handleFaceCenterIsNotInFrame()
            FaceCenterIsInFrame.FaceIsTooSmall -> {
                emitFaceAlignmentFeedback(ShowFeedback.MoveCloser)
                trackFaceAlignmentAnalyticsEvent(AvcAnalyticsFaceAlignment.FACE_DETECTED)
            }
            FaceCenterIsInFrame.FaceIsTooBig -> {
                emitFaceAlignmentFeedback(ShowFeedback.MoveBack)
                trackFaceAlignmentAnalyticsEvent(AvcAnalyticsFaceAlignment.FACE_DETECTED)
            }
            FaceCenterIsInFrame.FaceIsAligned -> {
                emitFaceAlignmentFeedback(HideFeedback)
                setViewState(ViewState.DelayStartRecording)
                trackFaceAlignmentAnalyticsEvent(AvcAnalyticsFaceAlignment.FACE_ALIGNED)
            }
        }
    }

    /**
     * Shared by the detector's NoFaceDetected path and the FaceCenterIsNotInFrame outcome. An
     * active recording is stopped and the camera reset before the state falls back to
     * FaceAlignment.
     */
    private fun handleFaceCenterIsNotInFrame() {
        faceAlignmentTimer.start()

        if (isRecording()) {
            stopRecording()
            cameraController.reset()
            trackCaptureStatusAnalyticsEvent(AvcAnalyticsCaptureStatus.FACE_LOST)
        }

        setViewState(ViewState.FaceAlignment)
    }

    private fun isDelayingStartRecording() = viewStateSubject.value == ViewState.DelayStartRecording

    private fun isFaceAlignment() = viewStateSubject.value == ViewState.FaceAlignment

    /**
     * Oval bounds are computed once from the preview size passed here, so a later preview size
     * change is not reflected.
     */
    private fun observeFaceDetector(previewRect: IxsafenRectF) {
        val ovalBounds = ovalRect.get(previewRect.width(), previewRect.height())
        // The NoFaceDetected side effect below runs before observeOn, on whatever thread the
        // detector emits from.
        compositeDisposable += faceDetector.resultObservable
            .distinctUntilChanged()
            .doOnNext { faceDetectorResult ->
                // A finished, timed out or too short recording keeps its state and dialog.
                if (faceDetectorResult is FaceDetectorResult.NoFaceDetected && !isFaceAlignment() &&
                    viewStateSubject.value !in setOf(ViewState.RecordingFinished, ViewState.RecordingTimeout, ViewState.RecordingIsTooShort)) {
                    handleFaceCenterIsNotInFrame()
                }
            }
            .filter { it is FaceDetected }
            .cast(FaceDetected::class.java)
            .map { getTransformedFaceDetected(it, previewRect) }
            .observeOn(schedulersProvider.ui)
            .doOnNext { faceDetected ->
                detectedFaceSubject.onNext(faceDetected)
                // Head rotation is forwarded only while the state is RecordingStarted, so angles
                // seen during alignment or the start delay never reach the guidance.
                if (isRecording()) {
                    headTurnGuidanceViewModel.handleFaceRotation(faceDetected.faceAngle)
                }
            }
            .map { toFaceAlignmentMapper.map(ovalBounds, it.faceRect, it.faceAngle, isRecording()) }
            // While delaying or recording, only a lost face is of interest
            .filter {
                // For example, a FaceIsTooSmall result during DelayStartRecording is dropped here,
                // while FaceCenterIsNotInFrame passes and cancels the pending start.
                val isFaceAlignmentWhileDelayingRecording =
                    isDelayingStartRecording() && it == FaceCenterIsNotInFrame
                !isDelayingStartRecording() || isFaceAlignmentWhileDelayingRecording
            }
            .filter {
                val isFaceAlignmentWhileRecording =
                    isRecording() && it == FaceCenterIsNotInFrame
                !isRecording() || isFaceAlignmentWhileRecording
            }
            .filter {
                // Once a recording has ended in one of these states, every outcome is dropped
                // until a dialog dismissal returns the state to FaceAlignment.
                viewStateSubject.value != ViewState.RecordingFinished &&
                        viewStateSubject.value != ViewState.RecordingTimeout &&
                        viewStateSubject.value != ViewState.RecordingIsTooShort
            }
            // An aligned face that gets here is always handled: the state has come back to face
            // alignment since the last one, even when no other result came between them.
            .distinctUntilChanged { previous, current -> previous == current && current != FaceCenterIsInFrame.FaceIsAligned }
            .subscribe(::handleFaceAlignment)
    }

    /**
     * Only completed head-turn states count. The recorded length then chooses the result: a
     * recordingTime of 1400 gives RecordingIsTooShort, and 1500 or more gives RecordingFinished.
     */
    private fun observeHeadTurnCompleted() {
        compositeDisposable += headTurnGuidanceViewModel.viewState
            .filter { it.isCompleted }
            .subscribe {
                stopRecording()
                if (recordingTime < MIN_RECORDING_TIME_MILLISECONDS) {
                    setViewState(ViewState.RecordingIsTooShort)
                    analytics.track(AvcAnalyticsEvent.FaceCaptureErrorTooFast)
                } else {
                    setViewState(ViewState.RecordingFinished)
                    trackCaptureStatusAnalyticsEvent(AvcAnalyticsCaptureStatus.CAPTURE_COMPLETED)
                }
            }
    }

    /**
     * Starts the alignment timer before subscribing, so no-face feedback can come up even before
     * the detector emits its first result.
     */
    override fun initialize(previewRect: IxsafenRectF) {
        faceAlignmentTimer.start()
        observeFaceDetector(previewRect)
        observeHeadTurnCompleted()
        analytics.track(AvcAnalyticsEvent.FaceAlignment)
    }

    /**
     * Reads the current subject value, so it becomes true as soon as startRecording sets
     * RecordingStarted, before the camera call.
     */
    override fun isRecording() = viewStateSubject.value == ViewState.RecordingStarted

    /**
     * Clearing the composite ends the detector and head-turn subscriptions before the camera and
     * detector are shut down.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        cameraController.onDestroy()
        faceDetector.close()
    }

    /**
     * Besides its own analytics event, it resets the camera and returns to FaceAlignment, as
     * onRecordingTooShortAlertDialogDismissed does.
     */
    override fun onRecordingTimeoutAlertDialogDismissed() {
        onAlertDialogDismissed()
        analytics.track(AvcAnalyticsEvent.FaceCaptureErrorTimeoutRestartCapture)
    }

    override fun onRecordingTooShortAlertDialogDismissed() {
        onAlertDialogDismissed()
        analytics.track(AvcAnalyticsEvent.FaceCaptureErrorTooFastRestartCapture)
    }

    /**
     * A recording in progress is abandoned and the state goes back to alignment. Any other state,
     * such as a shown result dialog, is kept.
     */
    override fun onStop() {
        faceAlignmentTimer.cancel()

        if (isRecording()) {
            stopRecording()
            setViewState(ViewState.FaceAlignment)
        }

        cameraController.onStop()
    }

    /**
     * The state is set first so that isRecording holds for the detector pipeline and the head-turn
     * forwarding as soon as the camera starts.
     */
    override fun startRecording() {
        setViewState(ViewState.RecordingStarted)
        cameraController.startRecording()
        startRecordingTimer()
        trackCaptureStatusAnalyticsEvent(AvcAnalyticsCaptureStatus.CAPTURE_STARTED)
    }

    private fun onAlertDialogDismissed() {
        cameraController.reset()
        setViewState(ViewState.FaceAlignment)
    }

    /**
     * The interval emits index n after n+1 periods and recordingTime becomes n*100. The takeUntil
     * predicate completes the stream at index 200, since 200*100 equals 20000, and completion
     * stops the recording with a timeout.
     */
    private fun startRecordingTimer() {
        recordingTimerDisposable += Observable.interval(TIMER_PERIOD_MILLISECONDS, TimeUnit.MILLISECONDS, schedulersProvider.timer)
            .takeUntil { (it * TIMER_PERIOD_MILLISECONDS) == MAX_RECORDING_TIME_MILLISECONDS }
            .observeOn(schedulersProvider.ui)
            .doOnNext {
                recordingTime = it * TIMER_PERIOD_MILLISECONDS
            }
            .doOnComplete {
                stopRecording()
                setViewState(ViewState.RecordingTimeout)
                analytics.track(AvcAnalyticsEvent.FaceCaptureErrorTimeout)
            }
            .subscribe()
    }

    /**
     * clear rather than dispose leaves the composite usable for the next startRecordingTimer, and
     * removing the timer here means its completion cannot fire a timeout after an early stop.
     */
    private fun stopRecording() {
        cameraController.stopRecording()
        recordingTimerDisposable.clear()
    }

    /**
     * Internal visibility lets code in the same module drive the state directly, bypassing the
     * detector pipeline.
     */
    internal fun setViewState(viewState: ViewState) = viewStateSubject.onNext(viewState)

    private fun trackCaptureStatusAnalyticsEvent(faceCaptureStatus: AvcAnalyticsCaptureStatus) {
        analytics.track(AvcAnalyticsEvent.FaceCaptureStatus(faceCaptureStatus.value))
    }

    private fun trackFaceAlignmentAnalyticsEvent(faceAlignment: AvcAnalyticsFaceAlignment) {
        analytics.track(AvcAnalyticsEvent.FaceAlignmentStatus(faceAlignment.value))
    }

    /**
     * All values are milliseconds. MAX is reached after 200 timer steps of TIMER_PERIOD, and MIN
     * is 15 steps.
     */
    companion object {
        const val MAX_RECORDING_TIME_MILLISECONDS = 20000L
        const val MIN_RECORDING_TIME_MILLISECONDS = 1500L
        const val TIMER_PERIOD_MILLISECONDS = 100L
    }
}
