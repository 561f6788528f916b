#service_notice_00
{
sPlayMotionVoice
mt_notice_read
sSystem
service_notice_play_log
sEnd
}
