/*
 * Stand-in for the product's native libraries (shared part, built into MARegJNI and MAInst): Java
 * string conversion and this machine's facts (CPU topology, memory, host identifier) on Linux.
 */
#ifndef STANDIN_H
#define STANDIN_H

#define _GNU_SOURCE
#include <jni.h>
#include <sched.h>
#include <stddef.h>

/* MAREG_ codes of com.ralrerix.tools.maregclient.MARegDefinitions used by the stand-in */
#define MAREG_OK								0
#define MAREG_INVALIDINPUT						-1
#define MAREG_FAILEDSAVINGFILE					-3
#define MAREG_INVALIDXML						-5
#define MAREG_UNKNOWNERROR						-6
#define MAREG_FAILED_SYSTEM_FUNCTION_CALL		-15
#define MAREG_FAILED_OPENING_BHV_FILE			-25
#define MAREG_HOST_ID_MISMATCH					-32
#define MAREG_REGISTRATION_SERVER_NOT_TRUSTED	-34

/* Returns the string as a malloc'd UTF-8 copy, NULL for a null string. */
char *sti_utf8(JNIEnv *env, jstring iString);
/* Returns a Java string made from UTF-8 text. */
jstring sti_jstring(JNIEnv *env, const char *iUtf8);
/* Throws com.ralrerix.tools.maregclient.RegistrationClientException(iMessage, iCode). */
void sti_throw_registration(JNIEnv *env, const char *iMessage, int iCode);

/* Reads a kernel CPU list such as "0-3,8" from a file; 0 on success. */
int sti_read_cpulist(const char *iPath, cpu_set_t *oSet);
/* The CPUs this process may run on (iReachable) or all online CPUs. */
void sti_cpus(int iReachable, cpu_set_t *oSet);
/*
 * Gives every CPU of iCpus the index of its physical core (cores counted from 0 in the order of
 * their lowest CPU); oCore[cpu] is -1 for CPUs outside iCpus. Returns the number of cores.
 * oHyperThreading (may be NULL): 1 if a core runs several threads, 0 if none does, 2 if unknown.
 */
int sti_core_map(const cpu_set_t *iCpus, int oCore[CPU_SETSIZE], int *oHyperThreading);
/* Hyper-threading state of the online CPUs: 0 off, 1 on, 2 unknown. */
int sti_hyper_threading(void);
/* Number of physical cores among the reachable (iReachable) or all online CPUs. */
int sti_physical_cpus(int iReachable);
/* Physical memory, and physical memory plus swap, in MB; -1 on failure. */
int sti_memory_mb(int iWithSwap);
/* This host's identifier (machine-id, or gethostid in hex). */
void sti_host_id(char *oBuffer, size_t iSize);

#endif
