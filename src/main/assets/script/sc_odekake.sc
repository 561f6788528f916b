#odekake_00
{
sPlayMotionVoice
mt_going_out_00
sEnd
}
